/*
 * Builds and runs an order-confirmation popup: one of the two show methods fills the receiver view
 * from locally stored address data, writes the service-charge and total lines, inflates one
 * read-only row per goods item and centres the popup. Pressing confirm checks that the order's
 * receiver has an address and phone. It then sends either one order request built from orderInfor
 * or, when showOrders supplied a cart list, a batch of per-shop requests. The receiver view opens
 * address selection, and showContact copies the stored address back into orderInfor. Results
 * arrive on the handler, which drives a progress dialog, toasts and closing the popup.
 */
package com.melletor.zuoden.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.ContactActivity;
import com.melletor.zuoden.activity.MakeGoodsActivity;
import com.melletor.zuoden.activity.MyActivityManager;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopCartInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下订单
 */
@SuppressLint("ViewConstructor")
public class MakeOrderDialog extends BasePopupWindow implements View.OnClickListener{

	private View parentView = null;
	private ContactView contactView = null;
	private LinearLayout viewGoods = null;
	private View bottomView = null;
	private TextView tvDoorFree = null;
	private TextView tvTotal = null;
	private TextView tvConfirm = null;

	/**
	 * Set only by showOrders; while it is non-null, confirming takes the batch path in onClick.
	 */
	private List<ShopCartInfor> cartList = null;
	/**
	 * Address read from local data when the popup is shown; null leaves the receiver view in its
	 * edit prompt.
	 */
	private ContactInfor defaultAddr = null;
	/**
	 * Order being confirmed; both show methods set it, and onClick reads its receiver, so a show
	 * method must run before any click.
	 */
	private OrderInfor orderInfor = null;
	/**
	 * Created on the first submit and reused for later ones, always with the handler below.
	 */
	private HttpHelper httpHelper = null;
	/**
	 * Set by showOrder: true sends goods ids as productIds, false sends titles as products.
	 */
	private boolean isGoodsOrder = false;

	/**
	 * Set true on a success message and false on a failure message in the handler; public so it
	 * can be read from outside.
	 */
	public boolean isChanged = false;

	/**
	 * Inflates the layout once and wires confirm and the receiver's background view to onClick;
	 * the popup is full width, wraps its height and is focusable so its views can take input.
	 */
	public MakeOrderDialog(Activity context) {
		super(context);

		parentView = LayoutInflater.from(context).inflate(R.layout.dialog_make_order, null);
		contactView = (ContactView) parentView.findViewById(R.id.cv_make_order_addr);
		viewGoods = (LinearLayout) parentView.findViewById(R.id.view_make_order_goods);
		bottomView = parentView.findViewById(R.id.view_make_order_bottom_bg);
		tvDoorFree = (TextView) parentView.findViewById(R.id.tv_make_order_bottom_door_free);
		tvTotal = (TextView) parentView.findViewById(R.id.tv_make_order_bottom_total);
		tvConfirm = (TextView) parentView.findViewById(R.id.tv_make_order_bottom_confirm);

		tvConfirm.setOnClickListener(this);
		contactView.getBgView().setOnClickListener(this);
		contactView.showBottomLine(false);

		setContentView(parentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

	    setAnimationStyle(R.style.AnimRight);  
		ColorDrawable dw = new ColorDrawable(0xff000000);
		setBackgroundDrawable(dw);	

		setCenterString("\u4e0b\u5355\u9875\u9762");
	}
	
	/**
	 * Shows a single order; isGoods decides both whether descriptions appear and which product
	 * field haveOrder later sends.
	 */
	public void showOrder(View view, OrderInfor orderInfor, boolean isGoods){

		this.orderInfor = orderInfor;
		this.isGoodsOrder = isGoods;

		// A stored address is copied into the order, so confirm can pass its receiver check
		// without a visit to address selection.
		defaultAddr = getLocalData().getAddr();
		if(defaultAddr == null){
			contactView.showEditStatus("\u70b9\u51fb\u9009\u62e9\u6536\u8d27\u5730\u5740");
		}else{
			contactView.showInfor(defaultAddr);
			orderInfor.setRecvAddr(defaultAddr);
		}

		// Each label passes the full text, the price part of it and a scale factor (1.0 here, 1.3
		// for the total) to StringUtils.
		tvDoorFree.setText(StringUtils.setColorText("\u670d\u52a1\u8d39\uff1a\uffe5" + orderInfor.getServiceCharge(), "\uffe5" + orderInfor.getServiceCharge(), 1.0f));
		tvTotal.setText(StringUtils.setColorText("\u5408\u8ba1\uff1a\uffe5" + orderInfor.getTotalPrice(), "\uffe5" + orderInfor.getTotalPrice(), 1.3f));

		// One row per goods item, appended to viewGoods in list order; an empty list adds no rows.
		int len = orderInfor.getGoodsList().size();
		for(int i = 0; i < len; i++) {

			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_make_goods_item, null);

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_make_goods_item_title);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_make_goods_item_count);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_make_goods_item_price);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_make_goods_item_desc);
			RoundAngleImageView ivCover = (RoundAngleImageView) convertView.findViewById(R.id.iv_make_goods_item_cover);
			CheckBox viewCheck = (CheckBox) convertView.findViewById(R.id.cb_make_goods_item_select);
			View viewDelete = convertView.findViewById(R.id.iv_make_goods_item_delete);
			View line = convertView.findViewById(R.id.view_make_goods_item_line);

			// The divider shows between rows only: with three items, rows 0 and 1 keep it and row
			// 2 (len - 1) hides it.
			if (i == len - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}

			// The item layout's selection and delete controls are hidden and the count icons
			// cleared, leaving a read-only row; the description starts hidden and is shown below
			// only when needed.
			viewCheck.setVisibility(View.GONE);
			viewDelete.setVisibility(View.GONE);
			tvDesc.setVisibility(View.GONE);
			tvCount.setCompoundDrawables(null, null, null, null);

			GoodsInfor infor = orderInfor.getGoodsList().get(i);

			tvTitle.setText(infor.getTitle());
			tvCount.setText("X " + infor.getCount());

			// A total of zero or less hides the price rather than showing a zero amount.
			if (infor.getTotalPrice() > 0) {
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText("\uffe5" + infor.getTotalPrice());
			} else {
				tvPrice.setVisibility(View.GONE);
			}

			// Descriptions show only for non-goods orders that have non-empty text.
			if(!isGoods) {
				if(!TextUtils.isEmpty(infor.getDesc())){
					tvDesc.setVisibility(View.VISIBLE);
					tvDesc.setText("\u8bf4\u660e\uff1a" + infor.getDesc());
				}
			}

			// Without a cover URL the image view is removed from the layout rather than left
			// blank.
			if (! TextUtils.isEmpty(infor.getCover())) {
				ivCover.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(infor.getCover(), ivCover, getImageOptions());
			} else {
				ivCover.setVisibility(View.GONE);
			}

			viewGoods.addView(convertView);
		}

		showAsPullUp(view, 0, 0);
	}

	/**
	 * Shows the combined order for several shop carts; keeping cartList makes confirm send one
	 * request per shop through haveOrders. Unlike showOrder, descriptions show whenever they are
	 * non-empty, and the labels use scales 1.1 and 1.2.
	 */
	public void showOrders(View view, OrderInfor infor, List<ShopCartInfor> cartList){

		this.cartList = cartList;
		orderInfor = infor;
		
		defaultAddr = getLocalData().getAddr();
		if(defaultAddr == null){
			contactView.showEditStatus("\u70b9\u51fb\u9009\u62e9\u6536\u8d27\u5730\u5740");
		}else{
			orderInfor.setRecvAddr(defaultAddr);
			contactView.showInfor(defaultAddr);
		}

		tvDoorFree.setText(StringUtils.setColorText("\u670d\u52a1\u8d39\uff1a\uffe5" + infor.getServiceCharge(), "\uffe5" + infor.getServiceCharge(), 1.1f));
		tvTotal.setText(StringUtils.setColorText("\u5408    \u8ba1\uff1a\uffe5" + infor.getTotalPrice(), "\uffe5" + infor.getTotalPrice(), 1.2f));

		int len = infor.getGoodsList().size();
		for(int i = 0; i < len; i++) {

			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_make_goods_item, null);

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_make_goods_item_title);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_make_goods_item_count);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_make_goods_item_price);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_make_goods_item_desc);
			ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_make_goods_item_cover);
			CheckBox viewCheck = (CheckBox) convertView.findViewById(R.id.cb_make_goods_item_select);
			View viewDelete = convertView.findViewById(R.id.iv_make_goods_item_delete);
			View line = convertView.findViewById(R.id.view_make_goods_item_line);

			if (i == len - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}

			viewCheck.setVisibility(View.GONE);
			viewDelete.setVisibility(View.GONE);
			tvCount.setCompoundDrawables(null, null, null, null);

			GoodsInfor tempInfor = infor.getGoodsList().get(i);

			tvTitle.setText(tempInfor.getTitle());
			tvCount.setText("X " + tempInfor.getCount());

			if (tempInfor.getTotalPrice() > 0) {
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText("\uffe5" + tempInfor.getTotalPrice());
			} else {
				tvPrice.setVisibility(View.GONE);
			}

			if(! TextUtils.isEmpty(tempInfor.getDesc())){
				tvDesc.setVisibility(View.VISIBLE);
				tvDesc.setText("\u8bf4\u660e\uff1a" + tempInfor.getDesc());
			}else{
				tvDesc.setVisibility(View.GONE);
			}

			if (! TextUtils.isEmpty(tempInfor.getCover())) {
				ivCover.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(tempInfor.getCover(), ivCover, getImageOptions());
			} else {
				ivCover.setVisibility(View.GONE);
			}

			viewGoods.addView(convertView);
		}

		showAsPullUp(view, 0, 0);
	}

	/**
	 * Copies the address now held in local data into the order and the view; with no stored
	 * address, both keep their previous contents.
	 */
	public void showContact(){
		ContactInfor contactInfor = getLocalData().getAddr();
		if(contactInfor != null){
			orderInfor.setRecvAddr(contactInfor);
			contactView.showInfor(contactInfor);
		}
	}

	/**
	 * 下单操作
	 */
	private void haveOrder(OrderInfor infor, boolean isGoods) {

		// The helper is made once with this popup's handler; an existing one is stopped first, so
		// the new request is the one started.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		} else{
			httpHelper.stop();
		}

		// Each list field is built as comma-joined values; only one of products or productIds
		// fills, depending on isGoods.
		String products = "";
		String productIds = "";
		String numbers = "";
		String prices = "";
		String remarks = "";
		String orderDesc = "";

		int tempSize = infor.getGoodsList().size();

		// Entries line up by index: for goods counted 2 and 3 and priced 5 and 8, numbers becomes
		// "2,3," and prices "5,8," before trimming, while orderDesc joins titles with a leading
		// space, as in " A B".
		for (int i = 0; i < tempSize; i++) {
			GoodsInfor goodsInfor = infor.getGoodsList().get(i);
			if(! isGoods){
				products += goodsInfor.getTitle() + ",";
			}else{
				productIds += goodsInfor.getId() + ",";
			}
			numbers += goodsInfor.getCount() + ",";
			prices += goodsInfor.getPrice() + ",";
			remarks += goodsInfor.getDesc() + ",";
			orderDesc += " " + goodsInfor.getTitle();
		}

		// Trimming an empty string leaves it empty, so the unused product field stays empty.
		products = dropTrailingComma(products);
		productIds = dropTrailingComma(productIds);
		remarks = dropTrailingComma(remarks);
		numbers = dropTrailingComma(numbers);
		prices = dropTrailingComma(prices);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
		params.add(new BasicNameValuePair("shopperId", infor.getShopperId()));
		if(! isGoods){
			params.add(new BasicNameValuePair("products", products));
		}else{
			params.add(new BasicNameValuePair("productIds", productIds));
		}
		params.add(new BasicNameValuePair("numbers", numbers));
		params.add(new BasicNameValuePair("prices", prices));
		params.add(new BasicNameValuePair("remarks", remarks));
		// getRecvAddr must be non-null here; onClick checks its address and phone before calling.
		params.add(new BasicNameValuePair("recvAddr", infor.getRecvAddr().getAddr()));
		params.add(new BasicNameValuePair("recvName", infor.getRecvAddr().getName()));
		params.add(new BasicNameValuePair("recvTel", infor.getRecvAddr().getTel()));
		params.add(new BasicNameValuePair("orderDesc", orderDesc));
		params.add(new BasicNameValuePair("doorFee", infor.getServiceCharge() + ""));
		params.add(new BasicNameValuePair("clientId", infor.getClientId()));

		// Sent under HaveOrder; the outcome comes back as messages to the handler.
		httpHelper.startHttp(HttpType.HaveOrder, params);
	}

	/**
	 * Batch version: the helper is reset the same way, then every per-shop parameter list from
	 * getParamsList goes to startHttps under HaveOrders.
	 */
	private void haveOrders(){

		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		} else{
			httpHelper.stop();
		}

		httpHelper.startHttps(HttpType.HaveOrders, getParamsList());
	}

	/**
	 * Builds one request per shop cart that has selected goods. Each request has its own shop id,
	 * door fee and client id, but all share the receiver from orderInfor.
	 */
	private List<List<NameValuePair>> getParamsList(){

		List<List<NameValuePair>> paramsList = new ArrayList<>();

		int size = cartList.size();
		for(int i = 0; i < size; i++){

			ShopCartInfor infor = cartList.get(i);
			// Carts with no selected goods produce no request, so the result can be shorter than
			// cartList or empty.
			if (infor.getSelectedGoods().isEmpty()) continue;

			String productIds = "";
			String numbers = "";
			String prices = "";
			String remarks = "";
			String orderDesc = "";

			int tempSize = infor.getSelectedGoods().size();
			for (int j = 0; j < tempSize; j++) {
				GoodsInfor goodsInfor = infor.getSelectedGoods().get(j);
				productIds += goodsInfor.getId() + ",";
				numbers += goodsInfor.getCount() + ",";
				prices += goodsInfor.getPrice() + ",";
				// Every goods adds a remark entry, even an empty one, so entry n stays with product
				// n. A single goods without a description leaves the remarks parameter out.
				remarks += goodsInfor.getDesc() + ",";
				orderDesc += " " + goodsInfor.getTitle();
			}

			productIds = dropTrailingComma(productIds);
			numbers = dropTrailingComma(numbers);
			prices = dropTrailingComma(prices);
			if(! TextUtils.isEmpty(remarks)){
				remarks = dropTrailingComma(remarks);
			}

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
			params.add(new BasicNameValuePair("shopperId", infor.getShopId()));
			params.add(new BasicNameValuePair("productIds", productIds));
			params.add(new BasicNameValuePair("numbers", numbers));
			params.add(new BasicNameValuePair("prices", prices));
			if(! TextUtils.isEmpty(remarks)){
				params.add(new BasicNameValuePair("remarks", remarks));
			}
			params.add(new BasicNameValuePair("recvAddr", orderInfor.getRecvAddr().getAddr()));
			params.add(new BasicNameValuePair("recvName", orderInfor.getRecvAddr().getName()));
			params.add(new BasicNameValuePair("recvTel", orderInfor.getRecvAddr().getTel()));
			params.add(new BasicNameValuePair("orderDesc", orderDesc));
			// Door fee and client id come from each cart, not from orderInfor.
			params.add(new BasicNameValuePair("doorFee", infor.getDoorFree()));
			params.add(new BasicNameValuePair("clientId", infor.getClientId()));
			paramsList.add(params);
		}

		return paramsList;
	}

	/**
	 * Removes one final comma only: "1,2," gives "1,2", "," gives "" and "1,2" comes back
	 * unchanged; whenever endsWith holds, the comma found by lastIndexOf is the last character.
	 */
	private String dropTrailingComma(String str) {
		return str.endsWith(",") ? str.substring(0, str.lastIndexOf(",")) : str;
	}

	/**
	 * Single and batch message codes are handled alike, since both submit paths report through
	 * this handler.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// A missing network only shows a toast; the popup stays open for another try.
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("\u65e0\u7f51\u7edc\u8fde\u63a5");
				
			} else if (msg.what == HttpMsg.SHOP_CART_HAVE_ORDER || msg.what == HttpMsg.HAVE_ORDER) {

				// Start codes open a progress dialog, which the success and failure branches both
				// close.
				MakeOrderDialog.showProgressDialog(getActivity(), null, "\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u540e...");

			} else if (msg.what == HttpMsg.SHOP_CART_HAVE_ORDER_SUCCESS || msg.what == HttpMsg.HAVE_ORDER_SUCCESS) {

				// On success the popup and the progress dialog close, MakeGoodsActivity is popped
				// through MyActivityManager, and a toast follows.
				isChanged = true;

				dismiss();
				MakeOrderDialog.dismissDialog();

				MyActivityManager.getScreenManager().popActivity(MakeGoodsActivity.class);

				showToast("\u4e0b\u5355\u6210\u529f");

			} else if (msg.what == HttpMsg.SHOP_CART_HAVE_ORDER_FAIL || msg.what == HttpMsg.HAVE_ORDER_FAIL) {

				isChanged = false;
				// msg.obj is cast to String; null or empty falls back to a default toast text, and
				// the popup then closes as well.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "\u64cd\u4f5c\u5931\u8d25";
				}
				showToast(error);

				dismiss();
				MakeOrderDialog.dismissDialog();
			}
		};
	};

	  
   private void showAsPullUp(View view, int xoff, int yoff) {
        // Centres the popup in the anchor's window: Gravity.CENTER takes the offsets from the
        // centre, so xoff and yoff move it from there.
        super.showAtLocation(view, Gravity.CENTER, xoff, yoff);
    }

   @Override
   public void onClick(View v) {
    	// Confirm refuses to submit while the receiver address or phone is empty and shows a toast
    	// instead.
    	if(v == tvConfirm){
    		
    		if(TextUtils.isEmpty(orderInfor.getRecvAddr().getAddr()) 
    			|| TextUtils.isEmpty(orderInfor.getRecvAddr().getTel())){
    			
    			showToast("\u8bf7\u6dfb\u52a0\u6536\u8d27\u5730\u5740");
    			return;
    		}

    		// A non-null cartList picks the batch path; otherwise the single order goes out with
    		// the stored isGoods flag.
    		if(cartList != null){
				haveOrders();
			}else{
				haveOrder(orderInfor, isGoodsOrder);
			}

    	}else if(v == contactView.getBgView()){
    		
    		// The receiver view starts ContactActivity with SelectAddr set to true and 2 as the
    		// last argument; showContact is what reads the stored address back into the order.
    		Bundle bundle = new Bundle();
			bundle.putBoolean("SelectAddr", true);
			ViewUtils.startActivity(getActivity(), ContactActivity.class, bundle, 2);
    	}
    }

}
