/*
 * Shows one goods item's details and lets the user pick a quantity. That quantity can then be
 * added to the shopping cart or used to open an order dialog. onCreate reads the item, client id,
 * door fee and open flag from the launching Intent, then requests the full details by id. The
 * shared handler receives the HTTP results, swaps in the fetched item and fills the views.
 * goodsCount is the one quantity value: the plus and minus buttons, the text watcher and the focus
 * listener keep it in step with the input field, and it is copied onto goodsInfor before a cart
 * request or an order. The cart badge is reloaded from the server on each resume and raised
 * locally after a successful add.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BadgeView;
import com.melletor.zuoden.view.LoadingView;
import com.melletor.zuoden.view.dialog.ImageViewDialog;
import com.melletor.zuoden.view.dialog.MakeOrderDialog;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshBase;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品详情界面
 *
 */
public class GoodsHomeActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
		PullToRefreshBase.OnRefreshListener {

	private PullToRefreshScrollView ptrScrollView = null;
	private ScrollView scrollView = null;
	private ImageView imageView = null;
	private TextView tvAdd = null;
	private TextView tvBuy = null;
	private View contentView = null;
	
	private TextView tvTitle = null;
	private TextView tvPrice = null;
	private TextView tvFrom = null;
	private TextView tvStorage = null;
	private ImageView ivCountAdd = null;
	private ImageView ivCountSub = null;
	private EditText etGoodsCount = null;
	private TextView tvSupplyTime = null;
	private TextView tvTime = null;
	private TextView tvDesc = null;
	private TextView tvGoodCollect = null;
	
	private View viewShopCart = null;
	private View viewCollect = null;
	
	private BadgeView badgeView = null;

	private LoadingView loadingView = null;

	private HttpHelper httpHelper = null;
	private HttpHelper httpCartCount = null;

	private ImageViewDialog imageViewDialog = null;
	private MakeOrderDialog makeOrderDialog = null;
	
	/**
	 * Looked up by index in the last branch of onClick: a clicked view equal to entry i opens the
	 * image viewer at position i, with i running up to goodsInfor.getImages().size().
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Starts as the item passed in the Intent and is replaced by the server's detail object on
	 * success, which keeps the Intent item's cover.
	 */
	private GoodsInfor goodsInfor = null;
	
	private String clientId = null;
	/**
	 * Passed on as the order's service charge in showMakeOrderDialog.
	 */
	private float doorFree = 0;
	/**
	 * When false, both the buy and the add-to-cart taps stop at a toast.
	 */
	private boolean isOpen = false;
	
	/**
	 * Chosen quantity, starting at 1; updateGoodsCount raises an exact 0 back to 1.
	 */
	private int goodsCount = 1;
	/**
	 * Number shown on the cart badge, set from the server count and increased after each
	 * successful add.
	 */
	private int cartCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_home);
		// The Intent must carry a GoodsInfor extra, because its id is read unconditionally two
		// lines below.
		goodsInfor = (GoodsInfor) getIntent().getSerializableExtra("GoodsInfor");
		clientId = getIntent().getStringExtra("ClientId");
		doorFree = getIntent().getFloatExtra("DoorFree", 0);
		isOpen = getIntent().getBooleanExtra("isOpen", false);
		// getViews has to run first, since initViews attaches listeners to the views it finds.
		getViews();
		initViews();
		getGoodsDetail(goodsInfor.getId());
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the cart screen shows the current total;
		// getCartGoodsCount only sends the request when logged in.
		getCartGoodsCount();
		super.onResume();
	}
	
	/**
	 * 获取控件对象
	 */
	@SuppressWarnings("ConstantConditions")
    private void getViews() {
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrs_goods_home);
		scrollView = ptrScrollView.getRefreshableView();
		tvAdd = (TextView) findViewById(R.id.tv_goods_home_add);
		tvBuy = (TextView) findViewById(R.id.tv_goods_home_buy);
		tvGoodCollect = (TextView) findViewById(R.id.tv_goods_collect);
		viewShopCart = findViewById(R.id.view_goods_home_shop_cart);
		viewCollect = findViewById(R.id.view_goods_home_collect);
		// The detail content is inflated on its own and placed inside the pull-to-refresh view's
		// inner ScrollView, so the views below are looked up on contentView.
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_goods_home_content, null);
		scrollView.addView(contentView);
		imageView = (ImageView) contentView.findViewById(R.id.iv_goods_home_image);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_goods_home_title);
		tvPrice = (TextView) contentView.findViewById(R.id.tv_goods_home_price);
		tvFrom = (TextView) contentView.findViewById(R.id.tv_goods_home_from);
		tvStorage = (TextView) contentView.findViewById(R.id.tv_goods_home_storage);
		ivCountAdd = (ImageView) contentView.findViewById(R.id.iv_goods_count_add);
		ivCountSub = (ImageView) contentView.findViewById(R.id.iv_goods_count_sub);
		etGoodsCount = (EditText) contentView.findViewById(R.id.et_goods_count_input);
		tvSupplyTime = (TextView) contentView.findViewById(R.id.tv_goods_home_supply_time);
		tvTime = (TextView) contentView.findViewById(R.id.tv_goods_home_time);
		tvDesc = (TextView) contentView.findViewById(R.id.tv_goods_home_desc);
		loadingView = (LoadingView) contentView.findViewById(R.id.goods_home_image_loading);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		setCenterString("商品详情");
		badgeView = new BadgeView(getActivity());
		// Pins the badge to the top-right corner of the shopping-cart view, with a right margin of
		// 18.
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		badgeView.setBadgeMargin(0, 0, 18, 0);
		badgeView.setTargetView(viewShopCart);
		ivCountAdd.setOnClickListener(this);
		ivCountSub.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		tvBuy.setOnClickListener(this);
		viewShopCart.setOnClickListener(this);
		viewCollect.setOnClickListener(this);
		ptrScrollView.setOnRefreshListener(this);
		etGoodsCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves goodsCount unchanged, so a cleared field keeps the previous
				// quantity until focus leaves.
				if (!TextUtils.isEmpty(s)) {
					goodsCount = Integer.parseInt(s.toString());
				}
			}
		});
		etGoodsCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// When focus leaves, an empty field becomes 1 and the field is rewritten through
				// updateGoodsCount, which also turns a typed 0 into 1.
				if (!hasFocus) {
					String tempStr = ((EditText)view).getText().toString();
					if (TextUtils.isEmpty(tempStr)) {
						goodsCount = 1;
					} else {
						goodsCount = Integer.parseInt(tempStr);
					}
					updateGoodsCount();
				} 
			}
		});
	}

	/**
	 * 更新商品信息
	 */
	private void updateGoodsDetail() {
		tvTitle.setText(goodsInfor.getTitle());
		// The whole "￥price / unit" text and its "￥price" prefix are both passed to
		// StringUtils.setColorText, together with the factor 1.2f.
		tvPrice.setText(StringUtils.setColorText("￥" + goodsInfor.getPrice() + " / " + goodsInfor.getUnit(), "￥" + goodsInfor.getPrice(), 1.2f));
		tvFrom.setText("商品来源：" + goodsInfor.getFrom());
		if (goodsInfor.isHaveStock()) {
			tvStorage.setText("库        存：有");
		} else {
			tvStorage.setText("库        存：无");
		}
		tvSupplyTime.setText("供货时间：" + goodsInfor.getSupplyTime());
		tvTime.setText("上架时间：" + goodsInfor.getAddTime());
		tvDesc.setText(goodsInfor.getDesc());
		
		updateGoodsCount();
		// Puts the cursor after the rewritten count; for example, a count of 12 leaves the cursor
		// at position 2.
		etGoodsCount.setSelection(etGoodsCount.getText().length());
		
		// With an image URL, ImageLoader fills imageView; without one, the loading indicator is
		// hidden and a placeholder drawable is shown.
		if (!TextUtils.isEmpty(goodsInfor.getImage())) {
			ImageLoader.getInstance().displayImage(goodsInfor.getImage(), imageView, getImageOptions());
		} else {
			loadingView.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.loading);
		}
	}

	/**
	 * 更新购物车商品数量
	 */
	private void updateCartCount() {
		// Zero or below hides the badge; above 99 it reads "99+", so 150 shows "99+" and 42 shows
		// "42".
		if (cartCount > 0) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
		
		if (cartCount > 99) {
			badgeView.setText("99+");
		} else {
			badgeView.setText(String.valueOf(cartCount));
		}
	}
	
	private void updateGoodsCount() {
		// Only an exact 0 is raised: pressing minus at 1 gives 0, which becomes 1 again, so the
		// buttons never go below 1.
		if (goodsCount == 0) {
			goodsCount = 1;
		}
		etGoodsCount.setText(String.valueOf(goodsCount));
	}
	
	private void getGoodsCount() {
		String count = etGoodsCount.getText().toString();
		// An empty or "0" field is reset to 1 before the count is copied onto goodsInfor for the
		// cart request or the order.
		if (TextUtils.isEmpty(count) || count.equals("0")) {
			goodsCount = 1;
			updateGoodsCount();
		}
		// When the field is non-empty and not "0", goodsCount keeps the value last parsed by the
		// watcher.
		goodsInfor.setCount(goodsCount);
	}

	/**
	 * 显示下订单对话框
	 */
	private void showMakeOrderDialog() {
		// Builds a single-item order from the current quantity, client id, shopper id and the door
		// fee.
		List<GoodsInfor> goodsList = new ArrayList<GoodsInfor>();
		OrderInfor orderInfor = new OrderInfor();
		orderInfor.setGoodsCount(goodsCount);
		orderInfor.setClientId(clientId);
		orderInfor.setShopperId(goodsInfor.getShopperId());
		orderInfor.setServiceCharge(doorFree);
		// The count is set on the item before getTotalPrice is read, so the order total matches
		// the chosen quantity.
		goodsInfor.setCount(goodsCount);
		orderInfor.setTotalPrice(goodsInfor.getTotalPrice());
		goodsList.add(goodsInfor);
		orderInfor.setGoodsList(goodsList);
		
		// Kept in a field so that onActivityResult can call showContact on the open dialog.
		makeOrderDialog = new MakeOrderDialog(getActivity());
		makeOrderDialog.showOrder(ptrScrollView, orderInfor, true);
	}
	
	/**
	 * 获取商品详情
	 * @param productId
	 */
	private void getGoodsDetail(String productId) {
		// Created lazily and shared by the detail and add-to-cart requests; the cart-count request
		// uses its own helper, httpCartCount.
		if (httpHelper == null) httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productId", productId));
		httpHelper.startHttp(HttpType.GoodsDetail, params);
	}
	
	/**
	 * 添加商品到购物车
	 * @param goods
	 */
	private void addShopCart(GoodsInfor goods) {
		if (httpHelper == null) httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
		params.add(new BasicNameValuePair("productId", goods.getId()));
		// Sends the count that getGoodsCount copied onto the item just before this call.
		params.add(new BasicNameValuePair("productCount", String.valueOf(goods.getCount())));
		httpHelper.startHttp(HttpType.AddShopCart, params);
	}
	
	private void getCartGoodsCount() {
		if (MyApplication.isLogin) {
			if (httpCartCount == null) httpCartCount = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
			httpCartCount.startHttp(HttpType.CartGoodsCount, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results reach the dialog and the superclass; request code 2 with an order
		// dialog present calls showContact.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2 && makeOrderDialog != null) {
				makeOrderDialog.showContact();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void showLoginHint() {
		// This activity is passed as the listener, so the dialog's right button reaches onClick as
		// btn_my_alert_right.
		showAlertDialog(getActivity(), this, null, "您还未登陆哦，现在登陆吗？");
	}
	
	private boolean isMySelf() {
		// Equal shopper ids mean the signed-in user owns this item, which blocks both buying and
		// adding to cart.
		return goodsInfor.getShopperId().equals(getLocalData().getShopperId());
	}
	
	@Override
	public void onClick(View v) {
		// Buying and adding to cart pass the same checks in order: logged in, not one's own item,
		// shop open. Only then is the field count synced and acted on.
		if (v == tvBuy) {
			if (MyApplication.isLogin) {
				if (isMySelf()) {
					showToast("不能对自己的商品下单~");
				} else {
					if (!isOpen) {
						showToast("店家正在休息中哦~");
					} else {
						getGoodsCount();
						showMakeOrderDialog();
					}
				}
			} else {
				showLoginHint();
			}
		} else if (v == tvAdd) { // 添加到购物车
			if (MyApplication.isLogin) {
				if (isMySelf()) {
					showToast("不能添加自己的商品哦~");
				} else {
					if (!isOpen) {
						showToast("店家正在休息中哦~");
					} else {
						getGoodsCount();
						addShopCart(goodsInfor);
					}
				}
			} else {
				showLoginHint();
			}
		} else if (v == viewCollect) {
			
		} else if (v == viewShopCart) {
			if (MyApplication.isLogin) {
				ViewUtils.startActivity(getActivity(), ShopCartActivity.class, null);
			} else {
				showLoginHint();
			}
		} else if (v == ivCountAdd) {
			// Plus and minus change goodsCount and rewrite the field through updateGoodsCount,
			// which lifts 0 back to 1.
			goodsCount++;
			updateGoodsCount();
		} else if (v == ivCountSub) {
			goodsCount--;
			updateGoodsCount();
		} else if (v.getId() == R.id.btn_my_alert_right) {
			// Right button of the login alert: closes it and opens AccountActivity with request
			// code 1.
			dismissDialog();
			ViewUtils.startActivity(getActivity(), AccountActivity.class, null, 1);
		} else {
			// Any other clicked view is matched against imageViews by index; the first match opens
			// the viewer at that position and stops the search.
			int len = goodsInfor.getImages().size();
			for (int i = 0; i < len; i++) {
				if (v == imageViews.get(i)) {
					imageViewDialog = new ImageViewDialog(getActivity(), i);
					imageViewDialog.setOnDismissListener(this);
					imageViewDialog.showImage(ptrScrollView, goodsInfor.getImages());
					return;
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// The refresh spinner is stopped by the handler's detail success and failure branches.
		getGoodsDetail(goodsInfor.getId());
	}
	
	@Override
	public void onLoading() {
		
	}

	@Override
	public void onDismiss() {
		
	}
	
	/**
	 * Receives the results of both HttpHelper instances, each of which is built with this handler.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpMsg.GET_GOODS_DETAIL:
				
				break;
				
			case -1:
				showToast("无网络连接");
				break;

			case HttpMsg.GET_GOODS_DETAIL_SUCCESS:
				GoodsInfor tempInfor = (GoodsInfor)msg.obj;
				// Copies the cover from the Intent item onto the fetched item before it replaces
				// goodsInfor.
				tempInfor.setCover(goodsInfor.getCover());
				goodsInfor = tempInfor;
				updateGoodsDetail();
				ptrScrollView.onRefreshComplete();
				break;
				
			case HttpMsg.ADD_SHOP_CART_SUCCESS:
				// The badge is raised locally instead of being fetched again; for example, 3 in
				// the cart plus 2 added shows 5.
				cartCount += goodsCount;
				updateCartCount();
				showToast("添加成功");
				break;
				
			case HttpMsg.ADD_SHOP_CART_FAIL:
				String text = (String) msg.obj;
				if (TextUtils.isEmpty(text)) {
					text = "操作失败";
				}
				showToast(text);
				break;
				
			case HttpMsg.GET_GOODS_DETAIL_FAIL:
				// A failed detail load shows the message, falling back to a default text, and
				// closes the screen.
				text = (String) msg.obj;
				if (TextUtils.isEmpty(text)) {
					text = "获取数据失败";
				}
				showToast(text);
				ptrScrollView.onRefreshComplete();
				finish();
				break;
				
			case HttpMsg.GET_CART_GOODS_COUNT_SUCCESS:
				String count = (String) msg.obj;
				// An empty count string keeps the previous cartCount, but the badge is still
				// redrawn.
				if (!TextUtils.isEmpty(count)) {
					cartCount = Integer.parseInt(count);
				}
				updateCartCount();
				break;
				
			case HttpMsg.GET_CART_GOODS_COUNT_FAIL:
				
				break;
				
			}
		};
	};
	
}
