/*
 * Shows the member's shopping cart as a paged list of shops, each with its goods, and lets the
 * user tick goods or whole shops, edit counts, delete goods and open an order dialog for the
 * ticked goods. Every server call goes through one HttpHelper, which reports back as messages to
 * `handler`. On a successful page, `handler` appends to `shopcartList` and calls
 * `updateSelectedGoods`, which rebuilds the totals and shop tick states from the goods' own
 * selected flags. `updateSelected` then redraws the bottom bar and the delete button. Goods rows
 * call back with an int[2] of shop index and goods index, which `getGoodsFromCart` resolves.
 */
package com.melletor.zuoden.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopCartInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.RoundAngleImageView;
import com.melletor.zuoden.view.ShopCartGoodsView;
import com.melletor.zuoden.view.dialog.CountEditDialog;
import com.melletor.zuoden.view.dialog.MakeOrderDialog;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopCartActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LJListView.IXListViewListener {
	private LJListView listView = null;
	private Handler mHandler;
	private TextView tvConfirm = null;
	private TextView tvServiceCharge = null;
	private TextView tvTotal = null;
	private View bottomView = null;
	/**
	 * Holds every shop loaded so far across pages, in list order. Its indexes are the pos[0]
	 * values that rows carry, and it is emptied only by a success message that arrives while
	 * isFirstLoad is set.
	 */
	private List<ShopCartInfor> shopcartList = new ArrayList<ShopCartInfor>();
	/**
	 * Rebuilt from scratch by updateSelectedGoods. The same list object is handed to the order
	 * dialog and to deleteCartGoods.
	 */
	private List<GoodsInfor> goodsSelected = new ArrayList<GoodsInfor>();
	private ShopCartAdapter adapter = null;
	private MakeOrderDialog makeOrderDialog = null;
	private HttpHelper httpHelper = null;
	/**
	 * Next page to request. It advances only when a full page of 15 shops comes back.
	 */
	private int curPageNum = 1;
	private boolean hasMore = false;

	/**
	 * Set by onRefresh, so the next successful page replaces the list instead of appending to it.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Makes the loading view appear only for the very first request.
	 */
	private boolean isInit = true;
	/**
	 * These three totals are always derived from the goods' selected flags and are never edited on
	 * their own.
	 */
	private float totalPrice = 0;
	private float totalServiceCharge = 0;
	private int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shop_cart);

		listView = (LJListView) findViewById(R.id.ptrl_shop_cart);
		tvConfirm = (TextView) findViewById(R.id.tv_shop_cart_bottom_confirm);
		tvServiceCharge = (TextView) findViewById(R.id.tv_shop_cart_bottom_service_charge);
		tvTotal = (TextView) findViewById(R.id.tv_shop_cart_bottom_total);
		bottomView = findViewById(R.id.view_shop_cart_bottom_bg);

		listView.getListView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.setPullLoadEnable(true, "共5条数据");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(true);
		listView.setXListViewListener(this);
		mHandler = new Handler();

		// initViews reads tvTotal and tvServiceCharge through updateSelected, so the findViewById
		// calls above must run first.
		initViews();

		getData(curPageNum);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		setCenterString("购物车");
		getRightView().setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.shopping_cart_delete_icon),
				null, null, null);
		getRightView().setOnClickListener(this);
		tvConfirm.setOnClickListener(this);

		// The totals are still zero here, so this hides the delete button and shows zero amounts.
		updateSelected();
		adapter = new ShopCartAdapter();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	private void updateSelected() {
		// totalCount sums unit counts, not lines; for example, two ticked goods with counts 2 and
		// 3 show "(5)".
		if (totalCount > 0) {
			getRightView().setVisibility(View.VISIBLE);
			setRightText("(" + totalCount + ")");
		} else {
			getRightView().setVisibility(View.INVISIBLE);
		}

		tvTotal.setText(StringUtils.setColorText("合    计：￥" + totalPrice, "￥"
				+ totalPrice, 1.3f));
		tvServiceCharge.setText(StringUtils.setColorText("服务费：￥" + totalServiceCharge, "￥"
				+ totalServiceCharge, 1.0f));
	}

	private void showMakeOrderDialog() {
		OrderInfor orderInfor = new OrderInfor();
		orderInfor.setGoodsCount(totalCount);
		orderInfor.setTotalPrice(totalPrice);
		orderInfor.setGoodsList(goodsSelected);
		orderInfor.setServiceCharge(totalServiceCharge);
		makeOrderDialog = new MakeOrderDialog(getActivity());
		makeOrderDialog.showOrders(listView, orderInfor, shopcartList);
		makeOrderDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (makeOrderDialog.isChanged) {
					listView.onFresh();
				}
			}
		});
	}

	/**
	 * The result comes back as UPDATE_SHOP_CART_COUNT messages, and only success recomputes the
	 * totals. The caller has already stored the new count in goodsInfor before this request.
	 */
	private void updateCartGoodsCount(GoodsInfor goodsInfor, int productCount) {
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData()
				.getUserId()));
		params.add(new BasicNameValuePair("productId", goodsInfor.getId()));
		params.add(new BasicNameValuePair("productCount", productCount + ""));
		httpHelper.startHttp(HttpType.UpdateCartGoodsCount, params);
	}

	/**
	 * index is the int[2] shop/goods position. The dialog keeps it and returns it through
	 * getRequestPos when it is dismissed.
	 */
	private void showCountEditDialog(int count, float price, int[] index) {
		final CountEditDialog countDialog = new CountEditDialog(getActivity(),
				count, R.style.Theme_CustomDialog);
		countDialog.setPrice(price);
		countDialog.setRequestPos(index);
		countDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = countDialog.getWindow()
				.getAttributes();
		// Stretches the dialog window to the full display size.
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight(); // 设置高度
		countDialog.getWindow().setAttributes(lp);

		countDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing without saving leaves the count unchanged and sends no request.
				if (countDialog.isSave) {
					int[] index = countDialog.getRequestPos();
					GoodsInfor tempInfor = getGoodsFromCart(index);
					tempInfor.setCount(countDialog.getCount());
					updateCartGoodsCount(tempInfor, countDialog.getCount());
				}
			}
		});
	}

	/**
	 * Walks every good of every shop and sums count and totalPrice over the ticked goods. It adds
	 * a shop's door fee once if that shop has at least one ticked good. For example, shop A (fee
	 * 5) with 2 of 3 ticked and shop B (fee 3) with none gives a service charge of 5.
	 */
	private void updateSelectedGoods() {
		totalCount = 0;
		totalPrice = 0;
		totalServiceCharge = 0;
		goodsSelected.clear();
		int cartCount = shopcartList.size();

		for (int i = 0; i < cartCount; i++) {
			ShopCartInfor shopcartInfor = shopcartList.get(i);
			List<GoodsInfor> goodsList = shopcartInfor.getGoodsList();
			int goodsCount = goodsList.size();
			int checkCount = 0;
			for (int j = 0; j < goodsCount; j++) {
				GoodsInfor infor = goodsList.get(j);

				if (infor.isSelected()) {
					totalCount += infor.getCount();
					totalPrice += infor.getTotalPrice();
					goodsSelected.add(infor);
					checkCount += 1;
				}
			}
			// 服务费只计有选中商品的店铺
			if (checkCount > 0) totalServiceCharge += shopcartInfor.getDoorFreeFloat();
			// Keeps each shop's tick in step with its goods: ticked only when every good is
			// ticked. A shop with no goods (0 == 0) ends up ticked but adds no fee.
			if (checkCount != goodsCount) {
				if (shopcartInfor.isSelected()) {
					shopcartInfor.setSelected(false);
				}
			} else {
				if (checkCount == goodsCount && !shopcartInfor.isSelected()) {
					shopcartInfor.setSelected(true);
				}
			}

		}

		// The adapter must be notified because shop ticks may have changed above.
		adapter.notifyDataSetChanged();
		updateSelected();
	}

	/**
	 * Resets only the totals. The goods' selected flags are left as they are, and the list is
	 * about to be refilled.
	 */
	private void clearSelectedGoods() {
		totalCount = 0;
		totalPrice = 0;
		totalServiceCharge = 0;
		goodsSelected.clear();
		updateSelected();
	}

	private void getData(int pageNo) {

		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData()
				.getUserId()));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		// This page size must match the tempSize < 15 test in handler, which decides whether more
		// pages exist.
		params.add(new BasicNameValuePair("pageSize", "15"));
		httpHelper.startHttp(HttpType.GetShopCartList, params);
	}

	/**
	 * Joins the ids with commas and no trailing comma, so ids 7 and 9 give "7,9". An empty list
	 * gives an empty string, and onClick checks the size before calling.
	 */
	private void deleteCartGoods(List<GoodsInfor> goodsSelected) {
		int selectSize = goodsSelected.size();
		String productIds = "";
		for (int i = 0; i < selectSize; i++) {
			if (i == selectSize - 1) {
				productIds += goodsSelected.get(i).getId();
			} else
				productIds += goodsSelected.get(i).getId() + ",";
		}

		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData()
				.getUserId()));
		params.add(new BasicNameValuePair("productIds", productIds));
		httpHelper.startHttp(HttpType.DeleteShopCart, params);
	}

	/**
	 * For each request type, HttpHelper posts a start message, then a success or fail message;
	 * this dispatches on msg.what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.GET_SHOP_CART_LIST) {
				// During a first-page load the footer is hidden, and it is shown again on success.
				if (curPageNum == 1) {
					listView.showFootView(false);
				}
				if (isInit) {
					isInit = false;
					showLoadingView(true);
				}
			} else if (msg.what == HttpMsg.GET_SHOP_CART_LIST_SUCCESS) {
				HttpResult result = (HttpResult) msg.obj;
				if (curPageNum == 1) {
					listView.showFootView(true);
				}
				// isInit is cleared by the start message, so on a normal flow this hides the
				// loading view.
				if (!isInit) {
					showLoadingView(false);
				}
				if (isFirstLoad) {
					isFirstLoad = false;
					shopcartList.clear();
					clearSelectedGoods();

					// The title shows the server's total, not the number of shops loaded so far.
					setCenterString("购物车(" + result.getTotal() + ")");
				}

				@SuppressWarnings("unchecked")
				List<ShopCartInfor> tempList = (List<ShopCartInfor>) result
						.getReuslt();
				int tempSize = tempList.size();

				if (tempSize > 0) {

					// A short page ends paging. 15 shops sets hasMore and moves curPageNum from 1
					// to 2, while 14 shops leaves the page number as it is.
					if (tempSize < 15) {
						hasMore = false;
					} else {
						hasMore = true;
						curPageNum++;
					}
					listView.showFootView(hasMore);
					shopcartList.addAll(tempList);
					adapter.notifyDataSetChanged();

					hideHintView();
					// Totals are recomputed from whatever selected flags the newly loaded goods
					// carry.
					updateSelectedGoods();

				} else {
					// An empty page after earlier pages keeps the loaded items and ends paging.
					// The empty-cart view appears only when nothing has been loaded at all.
					hasMore = false;
					adapter.notifyDataSetChanged();
					if (shopcartList.size() == 0) {
						listView.showFootView(false);
						showNoDataView("购物车中空空如也~");
					}
				}
				// The list uses this count to decide whether load-more stays available.
				onLoad(tempSize);
			} else if (msg.what == HttpMsg.GET_SHOP_CART_LIST_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "获取数据失败";
				}
				showToast(error);
				if (!isInit) {
					showLoadingView(false);
				}
				onLoad(0);
				showLoadingView(false);
			} else if (msg.what == HttpMsg.DELETE_SHOP_CART) {
				showProgressDialog(getActivity(), null, "请稍后，正在处理...");

			} else if (msg.what == HttpMsg.DELETE_SHOP_CART_SUCCESS) {
				// A successful delete reloads the list, and that rebuilds the selection from the
				// server data.
				listView.onFresh();
				dismissDialog();
			} else if (msg.what == HttpMsg.DELETE_SHOP_CART_FAIL) {
				dismissDialog();
			} else if (msg.what == HttpMsg.UPDATE_SHOP_CART_COUNT) {
			} else if (msg.what == HttpMsg.UPDATE_SHOP_CART_COUNT_SUCCESS) {
				// The new count was already stored locally, so recomputing brings the totals up to
				// date.
				updateSelectedGoods();
			} else if (msg.what == HttpMsg.UPDATE_SHOP_CART_COUNT_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 2 asks the open order dialog to show its contact part. This relies on
			// showMakeOrderDialog having set makeOrderDialog.
			if (requestCode == 2) {
				makeOrderDialog.showContact();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 右导航删除商品，底部按钮确认下单
	@Override
	public void onClick(View v) {
		if (v == getRightView()) {
			if (goodsSelected.size() > 0) {
				showAlertDialog(getActivity(), this, "", "确定删除这些商品吗？");
			} else {
				showToast("请选择商品");
			}
		} else if (v == tvConfirm) {
			if (goodsSelected.size() > 0) {
				showMakeOrderDialog();
			} else {
				showToast("请选择商品");
			}
		} else if (v.getId() == R.id.btn_my_alert_right) {
			deleteCartGoods(goodsSelected);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Called by a goods row with its int[2] position. The recompute also re-ticks or unticks the
	 * shop.
	 */
	public void updateItemSelect(int[] pos, boolean isChecked) {
		GoodsInfor goodsInfor = getGoodsFromCart(pos);
		goodsInfor.setSelected(isChecked);
		updateSelectedGoods();
	}

	/**
	 * Opens the count dialog with the good's current count and its unit price.
	 */
	public void updateItemCount(int[] pos) {
		GoodsInfor goodsInfor = getGoodsFromCart(pos);
		showCountEditDialog(goodsInfor.getCount(), goodsInfor.getPrice(), pos);
	}

	/**
	 * Deletes one good through the same request and refresh path as a bulk delete.
	 */
	public void deleteOneGoods(int[] pos) {
		deleteCartGoods(Collections.singletonList(getGoodsFromCart(pos)));
	}

	/* pos[0]是在集合中的位置；pos[1]是集合中商品的位置 */
	private GoodsInfor getGoodsFromCart(int[] pos) {
		int posCart = pos[0];
		int posGoods = pos[1];

		// pos must refer to the current shopcartList, as built in getView; an index past the
		// list's end throws.
		ShopCartInfor tempInfor = shopcartList.get(posCart);
		List<GoodsInfor> tempList = tempInfor.getGoodsList();
		GoodsInfor goodsInfor = tempList.get(posGoods);
		return goodsInfor;
	}

	/**
	 * Reassigned on every getView call. The click listeners never read it; they read the position
	 * tags instead.
	 */
	private ViewHolder vh = null;

	private class ViewHolder {
		public TextView tvTitle = null;
		public LinearLayout viewGoods = null;
		public RoundAngleImageView imageView = null;
		public View viewShop = null;
		public CheckBox checkBox = null;
		public View viewItemSelect = null;
		public TextView tvDoorfee = null;
	}

	// 商品适配
	class ShopCartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per shop; its goods are drawn inside the row.
			return shopcartList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopcartList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Listeners are attached once per inflated view. They read the position tag set on
			// every bind, so a recycled view acts on the shop it currently shows.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_shop_cart_item, null);

				vh.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_shop_cart_item_title);
				vh.imageView = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_shopcart_item_shop_cover);
				vh.viewGoods = (LinearLayout) convertView
						.findViewById(R.id.view_shop_cart_item_goods);
				vh.viewShop = convertView
						.findViewById(R.id.view_shop_cart_item_shop);
				vh.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_shop_cart_item_select);
				vh.tvDoorfee = (TextView) convertView
						.findViewById(R.id.tv_shop_cart_item_doorfee);
				vh.viewItemSelect = convertView
						.findViewById(R.id.view_shop_cart_item_select);

				vh.viewShop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						ShopCartInfor infor = shopcartList.get(index);
						ShopperInfor shopperInfor = infor.getShopInfor();
						shopperInfor.setHead(infor.getShopImage());
						Bundle bundle = new Bundle();
						bundle.putSerializable("ShopperInfor", shopperInfor);
						ViewUtils.startActivity(getActivity(),
								ShopperHomeActivity.class, bundle);
					}
				});

				vh.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v;
						boolean isChecked = checkBox.isChecked();
						int index = (Integer) v.getTag();
						ShopCartInfor infor = shopcartList.get(index);

						infor.setSelected(isChecked);
						// Ticking a shop sets all its goods to the same state. updateSelectedGoods
						// then recomputes the totals and redraws.
						infor.setAllGoodsChecked(isChecked);
						updateSelectedGoods();
					}
				});

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// These tags must be refreshed on each bind, because the listeners above depend on
			// them.
			vh.viewShop.setTag(pos);
			vh.checkBox.setTag(pos);
			vh.viewItemSelect.setTag(pos);

			ShopCartInfor infor = shopcartList.get(pos);
			vh.checkBox.setChecked(infor.isSelected());

			vh.tvDoorfee.setText(StringUtils.setColorText("服务费：￥"
					+ infor.getDoorFree(), "￥" + infor.getDoorFree(), 1.0f));

			if (!TextUtils.isEmpty(infor.getShopImage())) {
				ImageLoader.getInstance().displayImage(infor.getShopImage(),
						vh.imageView, getImageOptions());
			}

			vh.tvTitle.setText(infor.getShopName());

			List<GoodsInfor> tempList = infor.getGoodsList();
			int count = tempList.size();
			// Goods views are rebuilt on every bind, so a recycled row never keeps the previous
			// shop's goods.
			vh.viewGoods.removeAllViews();
			for (int i = 0; i < count; i++) {
				GoodsInfor goodsInfor = tempList.get(i);
				ShopCartGoodsView shopCartGoodsView = new ShopCartGoodsView(
						getActivity());
				shopCartGoodsView.showGoodsInfor(goodsInfor);

				// This is the int[2] position that getGoodsFromCart and the row callbacks expect.
				int[] curPos = new int[2];
				curPos[0] = pos; // 位置在集合中的位置
				curPos[1] = i; // 集合中商品的位置

				shopCartGoodsView.setTag(curPos);
				shopCartGoodsView.setCurPosition(curPos);
				vh.viewGoods.addView(shopCartGoodsView);
			}
			return convertView;
		}

	}

	private void onLoad(int updateCount) {
		// 设置更新的数量，判断是否调用load more
		listView.setCount(updateCount);
		// Both indicators are stopped whichever gesture started the load.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The first-page load now clears the old list and the totals when its result arrives.
		isFirstLoad = true;
		curPageNum = 1;
		getData(curPageNum);
	}

	@Override
	public void onLoadMore() {
		// When no more pages exist, this only closes the load-more indicator and passes a count of
		// 0.
		if (hasMore) {
			getData(curPageNum);
		} else {
			onLoad(0);
		}
	}
}
