/*
 * Lets the user pick goods from one shopper, passed in the intent, and build an order from them.
 * The goods come either from a single item passed in, which is selected and stored in the
 * database, or from the whole stored list, which is read on a worker thread. Both paths fill
 * goodsList, which the adapter draws row by row. Row clicks, the delete icon and the count label
 * act on goodsList through the position kept in each view's tag. Adds, deletes, row clicks and
 * count edits all end in updateSelectedInfor, which rebuilds selectedGoods and the totals. Confirm
 * turns that selection into an order shown in a dialog.
 */
package com.melletor.zuoden.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.dialog.CountEditDialog;
import com.melletor.zuoden.view.dialog.MakeOrderDialog;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeGoodsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView ptrListView = null;
	private ListView listView = null;
	private TextView tvCount = null, tvTotal = null, tvConfirm = null, tvAdd = null, tvHint = null;
	private MakeOrderDialog makeOrderDialog = null;

	private ShopperInfor shopperInfor = null;
	private GoodsInfor goodsInfor = null;
	private MakeGoodsAdapter adapter = null;
	private List<GoodsInfor> goodsList = new ArrayList<GoodsInfor>();
	/**
	 * Rebuilt from the items' selected flags by updateSelectedInfor, and handed to the order on
	 * confirm; it is empty until something is selected.
	 */
	private List<GoodsInfor> selectedGoods = new ArrayList<GoodsInfor>();
	/**
	 * Per-position check flags written by the check box listener, updateSelected and
	 * configCheckMap; rows take their checked state from each item's selected flag instead.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	/**
	 * Position the delete icon asked for, kept until the alert's right button confirms; it starts
	 * at -1, so no delete happens before an icon was tapped.
	 */
	private int deleteIndex = -1;
	private int totalCount = 0;
	private float totalPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_goods);

		// shopperInfor must be present, because updateGoodsCount reads its service charge at the
		// end of onCreate.
		shopperInfor = (ShopperInfor) getIntent().getSerializableExtra("ShopperInfor");
		goodsInfor = (GoodsInfor) getIntent().getSerializableExtra("GoodsInfor");

		ptrListView = (PullToRefreshListView) findViewById(R.id.ptrl_make_goods);
		listView = ptrListView.getRefreshableView();
		// 取消listview的分隔线
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));

		adapter = new MakeGoodsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		tvCount = (TextView) findViewById(R.id.tv_make_goods_bottom_count);
		tvTotal = (TextView) findViewById(R.id.tv_make_goods_bottom_total);
		tvConfirm = (TextView) findViewById(R.id.tv_make_goods_bottom_confirm);
		tvAdd = (TextView) findViewById(R.id.tv_make_goods_bottom_add);
		tvHint = (TextView) findViewById(R.id.tv_make_goods_hint);

		tvConfirm.setOnClickListener(this);
		tvAdd.setOnClickListener(this);

		setCenterString("选择商品");

		// A passed-in item is added alone and selected; the stored list is then not loaded.
		if (goodsInfor != null) {
			goodsInfor.setSelected(true);
			addGoods(goodsInfor);
		} else {
			getGoodsList();
		}

		updateGoodsCount();
	}

	private void showNoDataHint() {
		if (goodsList.size() == 0) {
			tvHint.setText("还没有任何商品哦，赶紧添加吧~");
			tvHint.setVisibility(View.VISIBLE);
		} else {
			tvHint.setVisibility(View.GONE);
		}
	}

	/**
	 * @desc 从数据库加载商品列表
	 */
	private void getGoodsList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The list is read on a worker thread. It is added to goodsList, and the hint and
				// adapter refreshed, on the UI thread, where the list view reads goodsList.
				final List<GoodsInfor> storedList = getDBManager().getGoodsList();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						goodsList.addAll(storedList);
						showNoDataHint();
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void updateGoodsCount() {
		// The price substring and a factor go to StringUtils.setColorText with the full text; with
		// totalCount 3 and totalPrice 15.5 the line reads 共3件  合计：￥15.5.
		tvTotal.setText(StringUtils.setColorText("服务费：￥" + shopperInfor.getServiceCharge(),
				"￥" + shopperInfor.getServiceCharge(), 1.5f));
		tvCount.setText(StringUtils.setColorText("共" + totalCount + "件  合计：￥" + totalPrice,
				"￥" + totalPrice, 1.3f));
	}

	/**
	 * The index must be valid for goodsList; the item is removed from both the list and the
	 * database before the totals are recomputed.
	 */
	private void deleteGoods(int index) {
		GoodsInfor infor = goodsList.remove(index);
		getDBManager().deleteGoods(infor);
		showNoDataHint();
		adapter.notifyDataSetChanged();
		updateSelectedInfor();
	}

	/**
	 * The database insert returns the new row's id, which is stored on the item so later update
	 * and delete calls can find it.
	 */
	private void addGoods(GoodsInfor infor) {
		totalCount += infor.getCount();
		totalPrice += infor.getTotalPrice();
		// 写入数据库
		infor.setId(String.valueOf(getDBManager().insertGoods(infor)));
		goodsList.add(infor);
		// The item is appended, so its position is size - 1.
		adapter.updateSelected(goodsList.size() - 1, true);
		adapter.notifyDataSetChanged();

		// This recomputes the totals from scratch, so the counts added above are replaced by the
		// sum over all selected items.
		updateSelectedInfor();
		showNoDataHint();
	}

	/**
	 * @desc 更新选中状态信息
	 */
	private void updateSelectedInfor() {
		// Only items whose selected flag is set are counted; with a selected item of count 2 and
		// price 10.0 and another of count 1 and price 5.5, the result is totalCount 3 and
		// totalPrice 15.5.
		int size = goodsList.size();
		totalCount = 0;
		totalPrice = 0;
		selectedGoods.clear();
		for (int i = 0; i < size; i++) {
			GoodsInfor tempInfor = goodsList.get(i);
			if (tempInfor.isSelected()) {
				totalCount += tempInfor.getCount();
				totalPrice += tempInfor.getTotalPrice();
				selectedGoods.add(tempInfor);
			}
		}
		updateGoodsCount();
	}

	/**
	 * @desc 显示下单界面
	 */
	private void showMakeOrderDialog() {
		// Built from the selection and totals left by the last updateSelectedInfor, plus the
		// shopper's id, service charge and client id; the dialog is kept in a field so
		// onActivityResult can reach it.
		OrderInfor orderInfor = new OrderInfor();
		orderInfor.setGoodsList(selectedGoods);
		orderInfor.setGoodsCount(totalCount);
		orderInfor.setTotalPrice(totalPrice);
		orderInfor.setShopperId(shopperInfor.getId());
		orderInfor.setServiceCharge(shopperInfor.getServiceCharge());
		orderInfor.setClientId(shopperInfor.getClientId());

		makeOrderDialog = new MakeOrderDialog(getActivity());
		makeOrderDialog.showOrder(ptrListView, orderInfor, false);
	}

	/**
	 * Sets the flag for positions 0 to size - 1; it does not change the items' selected flags that
	 * the rows display.
	 */
	public void configCheckMap(boolean isChecked) {
		int count = goodsList.size();
		for (int i = 0; i < count; i++) {
			isCheckMap.put(i, isChecked);
		}
	}

	/**
	 * @desc 显示商品数量的编辑窗口
	 */
	private void showCountEditDialog(int count, float price, int index) {
		final CountEditDialog countDialog = new CountEditDialog(getActivity(), count,
				R.style.Theme_CustomDialog);
		countDialog.setPrice(price);
		countDialog.setRequestIndex(index);
		countDialog.show();

		// The size is set after show(), when the dialog window exists, and makes the dialog as
		// large as the display.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = countDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight(); // 设置高度
		countDialog.getWindow().setAttributes(lp);

		countDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a saved edit counts; the list position comes back from the dialog, so the
				// item is looked up again at dismiss time.
				if (countDialog.isSave) {
					int index = countDialog.getRequestIndex();
					GoodsInfor tempInfor = goodsList.get(index);
					tempInfor.setCount(countDialog.getCount());
					// updateGoods closes its connection, so it runs on a manager of its own and the
					// screen's manager stays on zuodeng.db.
					DBManager.newInstance(getActivity()).updateGoods(tempInfor);
					updateSelectedInfor();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 returning OK shows the contact part of the open order dialog, if one exists.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (makeOrderDialog != null) {
				makeOrderDialog.showContact();
			}
		}
		// Request 1 is the add screen started by tvAdd; a result code of 1 with a GoodsInfor extra
		// adds that item as selected.
		if (requestCode == 1 && resultCode == 1) {
			GoodsInfor infor = (GoodsInfor) data.getSerializableExtra("GoodsInfor");
			if (infor != null) {
				infor.setSelected(true);
				addGoods(infor);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			// selectedGoods is only refreshed by updateSelectedInfor, so a tap straight on a check
			// box that fires no row click leaves it unchanged.
			if (selectedGoods.size() > 0) {
				// 提交
				showMakeOrderDialog();
			} else {
				showToast("请选择要购买的商品");
			}
		} else if (v == tvAdd) {
			ViewUtils.startActivity(getActivity(), AddGoodsActivity.class, null, 1);
		} else if (v.getId() == R.id.btn_my_alert_right) {
			if (deleteIndex >= 0)
				deleteGoods(deleteIndex);
			dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggling fires the check box listener first, which updates isCheckMap; then the item's
		// flag follows the box and the totals are recomputed.
		if (view.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.checkBox.toggle();
			goodsList.get(position).setSelected(holder.checkBox.isChecked());
			updateSelectedInfor();
		}
	}

	class MakeGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateSelected(int index, boolean isChecked) {
			isCheckMap.put(index, isChecked);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows get listeners once; recycled rows reuse them through the holder kept in the
			// view's tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_make_goods_item, null);

				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_make_goods_item_title);
				vh.tvCount = (TextView) convertView.findViewById(R.id.tv_make_goods_item_count);
				vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_make_goods_item_price);
				vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_make_goods_item_desc);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_make_goods_item_cover);
				vh.checkBox = (CheckBox) convertView.findViewById(R.id.cb_make_goods_item_select);
				vh.deleteView = convertView.findViewById(R.id.iv_make_goods_item_delete);
				vh.checkBox.setVisibility(View.VISIBLE);
				vh.deleteView.setVisibility(View.VISIBLE);

				vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The tag holds the row's current position, set on every bind, so a
						// recycled view acts on the item it now shows.
						int index = (Integer) buttonView.getTag();
						isCheckMap.put(index, isChecked);
					}
				});

				vh.deleteView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteIndex = (Integer) v.getTag();
						showAlertDialog(getActivity(), MakeGoodsActivity.this, "提示",
								"确定删除当前商品吗？");
					}
				});

				vh.tvCount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						GoodsInfor tempInfor = goodsList.get(index);
						showCountEditDialog(tempInfor.getCount(), tempInfor.getPrice(), index);
					}
				});

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The tags are set before setChecked below, so an onCheckedChanged fired by that call
			// records the right position.
			vh.checkBox.setTag(pos);
			vh.deleteView.setTag(pos);
			vh.tvCount.setTag(pos);

			/** 初始化状态 */
			if (isCheckMap.get(pos) == null) {
				isCheckMap.put(pos, false);
			}

			vh.checkBox.setChecked(goodsList.get(pos).isSelected());

			GoodsInfor infor = goodsList.get(pos);
			vh.tvTitle.setText(infor.getTitle());
			vh.tvCount.setText("数量：" + infor.getCount());
			vh.tvPrice.setText("￥" + infor.getTotalPrice());

			if (!TextUtils.isEmpty(infor.getDesc())) {
				vh.tvDesc.setText("说明：" + infor.getDesc());
				vh.tvDesc.setVisibility(View.VISIBLE);
			} else {
				vh.tvDesc.setVisibility(View.GONE);
			}

			// The cover is hidden when it has no address; otherwise ImageLoader loads it into the
			// recycled view.
			if (!TextUtils.isEmpty(infor.getCover())) {
				vh.ivCover.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(infor.getCover(), vh.ivCover,
						getImageOptions());
			} else {
				vh.ivCover.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's child views so getView looks them up only when the row is first inflated.
	 */
	private class ViewHolder {

		public TextView tvTitle = null;
		public TextView tvCount = null;
		public TextView tvPrice = null;
		public TextView tvDesc = null;
		public ImageView ivCover = null;
		public CheckBox checkBox = null;
		public View deleteView = null;
	}

}
