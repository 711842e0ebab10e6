/*
 * A form screen where the user enters one goods item (name, price, count, unit, source requirement
 * and description), which is checked and then passed on as a GoodsInfor. onCreate places the form
 * inside the base screen's shared frame, sets up the inputs in getViews and then initViews, and
 * reads an optional ShopperInfor extra. When the confirm text is tapped, makeGoods checks the
 * input and builds the entity, clearing the form on success. onClick then sends the entity back to
 * the caller as result code 1 if no ShopperInfor was passed in; otherwise it starts
 * MakeGoodsActivity with both objects. In either case this screen then finishes.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshScrollView;

/**
 * 添加商品
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshScrollView ptrScrollView = null;
	private ScrollView scrollView = null;
	private EditTextView etvTitle = null;
	private EditTextView etvPrice = null;
	private EditTextView etvCount = null;
	private EditTextView etvUnit = null;
	private EditTextView etvFrom = null;
	private EditTextView etvDesc = null;
	private TextView tvAdd = null;

	private ShopperInfor shopperInfor = null;
	private GoodsInfor goodsInfor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This calls BaseActivity's override, which adds the layout into the shared frame's
		// layout_content container, so the form sits below the common title bar.
		super.setContentView(R.layout.activity_add_goods);
		getViews();
		initViews();
		setCenterString("添加商品");
		// This stays null when the extra is absent, and that null decides which branch onClick
		// takes.
		shopperInfor = (ShopperInfor) getIntent().getSerializableExtra(
				"ShopperInfor");
	}

	private void getViews() {
		tvAdd = (TextView) findViewById(R.id.tv_make_goods_confirm);
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrsv_make_goods);
		// The pull-to-refresh view only serves as a scrolling container here, so its header is
		// hidden.
		ptrScrollView.hideHeader();
		scrollView = ptrScrollView.getRefreshableView();
		// The form is inflated with no parent, so the root element's XML layout params are ignored
		// and the scroll view applies its own.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.make_goods_content, null);
		scrollView.addView(contentView);
		etvTitle = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_name);
		etvPrice = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_price);
		etvCount = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_count);
		etvUnit = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_unit);
		etvFrom = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_from);
		etvDesc = (EditTextView) contentView
				.findViewById(R.id.etv_add_goods_desc);
	}

	private void initViews() {
		etvTitle.setLable("商品名称：");
		etvTitle.setHint("商品名称");
		etvTitle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvTitle.showTopLine(false);
		etvPrice.setLable("商品价格：");
		etvPrice.setHint("商品的参考价格");
		etvPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etvPrice.showTopLine(false);
		etvCount.setLable("商品数量：");
		etvCount.setHint("所需数量");
		etvCount.setInputType(InputType.TYPE_CLASS_NUMBER);
		etvCount.showTopLine(false);
		etvUnit.setLable("单        位：");
		etvUnit.setHint("商品的单位");
		etvUnit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvUnit.showTopLine(false);
		etvFrom.setLable("货源要求：");
		etvFrom.setHint("如沃尔玛超市，不填为无要求");
		etvFrom.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvFrom.showTopLine(false);
		etvFrom.getEditText().setMaxLines(2);
		etvDesc.setLable("说        明：");
		etvDesc.setHint("商品描述/其他特殊说明");
		etvDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etvDesc.setMinLines(3);
		etvDesc.showTopLine(false);
		etvDesc.showBottomLine(false);
		etvTitle.showBottomLine(false);
		etvPrice.showBottomLine(false);
		etvPrice.showTopLine(false);
		// Count starts at "1", and makeGoods puts this default back after each item is built.
		etvCount.setText("1");

		tvAdd.setOnClickListener(this);

		etvTitle.setMaxCount(20);
		etvPrice.setMaxCount(4);
		etvCount.setMaxCount(4);
		etvDesc.setMaxCount(1000);
	}

	/**
	 * Only what == -1 has an effect, a no-network toast; 358, 359 and every other code do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				showToast("无网络连接");
				return;
			}
			switch (msg.what) {
			case 358:
			case 359:
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Returns null after showing a toast at the first check that fails: name first, then price,
	 * then count. Fields are cleared only when all checks pass.
	 */
	private GoodsInfor makeGoods() {
		GoodsInfor goodsInfor = new GoodsInfor();
		String name = etvTitle.getText().toString().trim();
		String count = etvCount.getText().toString().trim();
		String price = etvPrice.getText().toString().trim();
		String unit = etvUnit.getText().toString().trim();
		String from = etvFrom.getText().toString().trim();
		String desc = etvDesc.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入商品名称");
			return null;
		}
		// A price must parse to more than zero, so "0", "0.0" and a lone "." are rejected.
		if (TextUtils.isEmpty(price) || price.equals(".") || Float.parseFloat(price) <= 0) {
			showToast("请输入所需商品的价格");
			return null;
		}
		// An empty count is rejected, and so is any count that parses to zero, such as "0" or
		// "00".
		if (count.length() == 0 || Integer.parseInt(count) == 0) {
			showToast("请输入所需数量");
			return null;
		}
		// The count is parsed again from the same trimmed text, so its value matches the one
		// checked above.
		goodsInfor.setTitle(name);
		goodsInfor.setCount(Integer.parseInt(count));
		if (!TextUtils.isEmpty(price)) {
			goodsInfor.setPrice(Float.parseFloat(price));
		}
		goodsInfor.setDesc(desc);
		goodsInfor.setFrom(from);
		goodsInfor.setUnit(unit);
		// The form is reset only after the entity holds copies of the strings, so clearing the
		// views does not affect the returned object.
		etvTitle.setText("");
		etvCount.setText("1");
		etvPrice.setText("");
		etvDesc.setText("");
		etvUnit.setText("");
		etvFrom.setText("");
		return goodsInfor;
	}

	@Override
	public void onClick(View v) {
		if (v == tvAdd) {
			goodsInfor = makeGoods();
			if (goodsInfor != null) {
				if (shopperInfor == null) {
					Intent intent = new Intent();
					intent.putExtra("GoodsInfor", goodsInfor);
					// With no shopper, the caller gets result code 1 and reads the item from the
					// "GoodsInfor" extra.
					setResult(1, intent);
					finish();
				} else {
					// With a shopper, both objects go to MakeGoodsActivity under the same keys
					// this screen reads and writes.
					Bundle bundle = new Bundle();
					bundle.putSerializable("ShopperInfor", shopperInfor);
					bundle.putSerializable("GoodsInfor", goodsInfor);
					ViewUtils.startActivity(getActivity(),
							MakeGoodsActivity.class, bundle);
					finish();
				}
			}
		}
	}
}
