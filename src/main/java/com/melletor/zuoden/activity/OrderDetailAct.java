/*
 * Shows one order's details: it starts from the OrderInfor passed in the intent, asks the server
 * for the full order by id, and renders the reply. On a successful reply the handler copies three
 * fields from the intent's order into the server's order, replaces orderInfor with it, renders it
 * through showMyOrder, and then requests the client id. Later cancel and confirm requests send
 * that client id. The order's status decides which time rows appear and what the cancel and
 * confirm buttons do. The TimeView countdown for waiting orders calls onTimeOut when it runs out.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BusinessGoodsView;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.TimeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderDetailAct extends BaseActivity implements View.OnClickListener,
		TimeView.OnTimeOutListener {
	/**
	 * Countdown shown only for WAIT orders; it calls onTimeOut on expiry and is stopped in
	 * onDestroy.
	 */
	private TimeView timeView = null;
	private TextView tvOrderNum = null;
	private TextView tvOrderTime = null;
	private TextView tvDealTime = null;
	private TextView tvConfirmTime = null;
	private TextView tvShopName = null;
	private TextView tvTotal = null;
	private TextView tvServiceCharge = null;
	private View viewShop = null;
	private ContactView cvRecv = null;
	private TextView tvSendTel = null;
	private LinearLayout viewGoods = null;
	private View timeRemainView = null;
	private TextView tvLabelSend = null;
	private TextView tvStatus = null;
	private TextView tvCancel = null;
	private TextView tvConfirm = null;
	private View operationView = null;
	private View sendAddrView = null;
	/**
	 * Starts as the intent's copy and is replaced by the server's copy on
	 * GET_ORDER_DETAIL_SUCCESS; every click handler reads ids, client id and phone from whichever
	 * instance is current.
	 */
	private OrderInfor orderInfor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		timeRemainView = findViewById(R.id.view_order_detail_remain_time);
		timeView = (TimeView) findViewById(R.id.tv_order_detail_time_remain);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_detail_one);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_detail_two);
		tvDealTime = (TextView) findViewById(R.id.tv_order_detail_three);
		tvConfirmTime = (TextView) findViewById(R.id.tv_order_detail_four);
		tvShopName = (TextView) findViewById(R.id.tv_my_order_detail_shopper);
		tvTotal = (TextView) findViewById(R.id.tv_order_detail_total);
		tvServiceCharge = (TextView) findViewById(R.id.tv_order_detail_door_free);
		viewShop = findViewById(R.id.view_my_order_detail_shopper);
		viewGoods = (LinearLayout) findViewById(R.id.view_order_detail_goods);
		cvRecv = (ContactView) findViewById(R.id.cv_order_detail_recv_addr);
		tvSendTel = (TextView) findViewById(R.id.cv_order_detail_send_addr);
		tvStatus = (TextView) findViewById(R.id.tv_order_detail_status);
		tvLabelSend = (TextView) findViewById(R.id.label_order_detail_send_addr);
		tvCancel = (TextView) findViewById(R.id.tv_order_detail_cancel);
		tvConfirm = (TextView) findViewById(R.id.tv_order_detail_confirm);
		sendAddrView = findViewById(R.id.view_order_detail_send_tel);
		operationView = findViewById(R.id.view_order_detail_operation);

		viewShop.setOnClickListener(this);
		tvSendTel.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		timeView.setOnTimeOutListener(this);

		// The extra must be present, because showOrderDetail reads its order id right away.
		orderInfor = (OrderInfor) getIntent().getSerializableExtra("OrderInfor");
		showOrderDetail(orderInfor);
	}

	@Override
	protected void onResume() {
		// Constant.isInforChanged is a shared static flag; when it is set, returning here hides
		// the operation buttons and marks the order as commented.
		if (Constant.isInforChanged) {
			showCommentedView();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; request code 1 is the one used to start
		// ShopperCommentAct in onClick, so a finished comment hides the comment button.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					showCommentedView();
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showCommentedView() {
		operationView.setVisibility(View.GONE);
		// Setting the flag to "1" keeps showCommentView from offering the comment button again for
		// this order instance.
		orderInfor.setAssessFlag("1");
	}

	private void stopTimer() {
		if (timeView != null) {
			timeView.stop();
		}
	}

	/**
	 * Only sets the title and cancel button; the fields themselves are filled once the detail
	 * request answers in the handler.
	 */
	private void showOrderDetail(OrderInfor orderInfor) {
		setCenterString("订单详情");
		tvCancel.setVisibility(View.VISIBLE);
		getMyOrderDetail(orderInfor.getOrderId());
	}

	/**
	 * Fills the text rows, with setColorText colouring the second string inside the first, and
	 * picks visibility by status. NEW hides the deal time, confirm time, sender and countdown rows
	 * and shows cancel. WAIT shows the deal time and starts the countdown; confirm is visible, and
	 * cancel appears only after time-out. FINISH shows the confirm time and may offer commenting.
	 * Any other status only gets the deal time row.
	 */
	private void showMyOrder(OrderInfor orderInfor) {
		tvOrderNum.setText(StringUtils.setColorText("订  单  号：" + orderInfor.getOrderNum(),
				orderInfor.getOrderNum(), 1.0f, getActivity().getResources()
						.getColor(R.color.text_black_mid)));
		tvOrderTime.setText(StringUtils.setColorText("下单时间："
				+ DateUtils.getStringTime(orderInfor.getOrderTime()),
				DateUtils.getStringTime(orderInfor.getOrderTime()), 1.0f,
				getActivity().getResources().getColor(R.color.text_black_mid)));
		tvStatus.setText(orderInfor.getStatusString());
		tvServiceCharge.setText(StringUtils.setColorText(
				"服务费：￥" + orderInfor.getServiceCharge(), "￥"
						+ orderInfor.getServiceCharge(), 1.0f, getActivity()
						.getResources().getColor(R.color.red)));
		tvTotal.setText(StringUtils.setColorText(
				"商品合计：￥" + orderInfor.getTotalPrice(), "￥"
						+ orderInfor.getTotalPrice(), 1.0f, getActivity()
						.getResources().getColor(R.color.red)));
		tvShopName.setText("  " + orderInfor.getShopperName() + "  ");
		if (orderInfor.getStatus() == OrderInfor.OrderStatus.NEW) {
			tvDealTime.setVisibility(View.GONE);
			tvConfirmTime.setVisibility(View.GONE);
			sendAddrView.setVisibility(View.GONE);
			tvLabelSend.setVisibility(View.GONE);
			timeRemainView.setVisibility(View.GONE);
			operationView.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvDealTime.setVisibility(View.VISIBLE);
			tvDealTime.setText(StringUtils.setColorText(
					"发货时间："
							+ DateUtils.getStringTime(orderInfor.getDealTime()),
					DateUtils.getStringTime(orderInfor.getDealTime()), 1.0f,
					getActivity().getResources().getColor(R.color.text_black_mid)));
			if (orderInfor.getStatus() == OrderInfor.OrderStatus.WAIT) {
				showDeliverTime(orderInfor);
				// Seeds the countdown with the order's remaining time; when it reaches the end,
				// onTimeOut is called.
				timeView.setOrgTime(orderInfor.getRemainTime());
				timeRemainView.setVisibility(View.VISIBLE);
				tvConfirmTime.setVisibility(View.GONE);
				operationView.setVisibility(View.VISIBLE);
				tvConfirm.setVisibility(View.VISIBLE);
			} else if (orderInfor.getStatus() == OrderInfor.OrderStatus.FINISH) {
				timeRemainView.setVisibility(View.GONE);
				operationView.setVisibility(View.GONE);
				tvConfirmTime.setText(StringUtils.setColorText("确认时间："
						+ DateUtils.getStringTime(orderInfor.getConfirmTime()),
						DateUtils.getStringTime(orderInfor.getConfirmTime()),
						1.0f, getActivity().getResources().getColor(
								R.color.text_black_mid)));
				tvConfirmTime.setVisibility(View.VISIBLE);
				showCommentView();
			}
		}
		tvStatus.setText(orderInfor.getStatusString());
		// getSendAddr is read for every status here and again in onClick.
		tvSendTel.setText(orderInfor.getSendAddr().getTel());

		cvRecv.showIcon(false);
		cvRecv.showBottomLine(false);
		showRecvAddrInfor();
		showGoodsInfor();
	}

	/**
	 * Only flag "0" shows the operation area, relabels tvConfirm as the comment button and hides
	 * cancel. Flags "1" and "2" leave the area hidden, as the FINISH branch set it.
	 */
	private void showCommentView() {
		String assessFlag = orderInfor.getAssessFlag();
		if (!TextUtils.isEmpty(assessFlag)
				&& assessFlag.equals("0")) {
			operationView.setVisibility(View.VISIBLE);
			tvConfirm.setVisibility(View.VISIBLE);
			tvConfirm.setText("发表评论");
			tvCancel.setVisibility(View.GONE);
		} else if (assessFlag.equals("1")){
			// 已评论，则不显示评论按钮
		} else if (assessFlag.equals("2")){
			// 已评论，则不显示评论按钮
		}
	}

	/**
	 * Replaces the countdown text with the time-out label once timed out. It also toggles cancel,
	 * so a WAIT order can be cancelled only after its deadline has passed.
	 */
	private void showDeliverTime(OrderInfor infor) {
		if (infor.isTimeOut()) {
			timeView.setText("已超时");
		}
		showTimeOutView(infor.isTimeOut());
	}

	private void showTimeOutView(boolean isTimeOut) {
		if (isTimeOut) {
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one BusinessGoodsView per goods item; only the last has no bottom line. For example,
	 * with 3 items, rows 0 and 1 get a line and row 2 does not. The container is not cleared here,
	 * so each call adds rows.
	 */
	private void showGoodsInfor() {
		int len = orderInfor.getGoodsList().size();
		for (int i = 0; i < len; i++) {
			BusinessGoodsView tempView = new BusinessGoodsView(getActivity());
			tempView.showGoods(orderInfor.getGoodsList().get(i));
			if (i == len - 1) {
				tempView.showBottomLine(false);
			} else {
				tempView.showBottomLine(true);
			}
			viewGoods.addView(tempView);
		}
	}

	private void showRecvAddrInfor() {
		cvRecv.showInfor(orderInfor.getRecvAddr());
	}

	/**
	 * 获取商家信息，商品信息，以及购物信息
	 * @param orderId
	 */
	private void getMyOrderDetail(String orderId) {
		// HttpHelper reports start, success, failure and no-network as HttpMsg codes to the
		// handler below.
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", orderId));
		httpHelper.startHttp(HttpType.GetOrderDetail, params);
	}

	/**
	 * clientId comes from the GET_CLIENT_ID_SUCCESS reply, so this sends whatever orderInfor holds
	 * at click time.
	 */
	private void cancelOrder(String orderId, String clientId) {
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", orderId));
		params.add(new BasicNameValuePair("clientId", clientId));
		httpHelper.startHttp(HttpType.CancelOrder, params);
	}

	private void confirmOrder(String orderId, String clientId) {
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", orderId));
		params.add(new BasicNameValuePair("clientId", clientId));
		httpHelper.startHttp(HttpType.ConfirmOrder, params);
	}
	/**
	 * The caller chooses the parameter name; the handler passes "shopperId" with the merged
	 * order's shopper id.
	 */
	private void getClientId(String key, String memberId) {
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(key, memberId));
		httpHelper.startHttp(HttpType.GetClientId, params);
	}

	/**
	 * Routes every HttpMsg code from the requests above. Start codes show loading or progress,
	 * success codes update the screen or finish, and fail codes show a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {// 无网络
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.GET_ORDER_DETAIL) {
				showLoadingView(true);
			} else if (msg.what == HttpMsg.GET_ORDER_DETAIL_SUCCESS) {
				OrderInfor tempInfor = (OrderInfor) msg.obj;
				// 该拼接从其他实例中获得的数据
				tempInfor.setDealTime(orderInfor.getDealTime());
				tempInfor.setShopperId(orderInfor.getShopperId());
				tempInfor.setAssessFlag(orderInfor.getAssessFlag());
				orderInfor = tempInfor;
				showMyOrder(orderInfor);
				showLoadingView(false);
				// The client id is requested only after the merge, because the request needs the
				// shopper id kept from the intent's order.
				getClientId("shopperId", orderInfor.getShopperId());
			} else if (msg.what == HttpMsg.GET_ORDER_DETAIL_FAIL) {
				String error = (String) msg.obj;
				showToast(error);
				// A failed load closes the screen, since there is nothing to render.
				finish();
			} else if (msg.what == HttpMsg.CANCEL_ORDER) {
				showProgressDialog(getActivity(), null, "正在处理...");
			} else if (msg.what == HttpMsg.CANCEL_ORDER_SUCCESS) {
				dismissDialog();
				// Result code 1 reports to the opener that the order changed; confirm success uses
				// the same code.
				setResult(1);
				finish();
			} else if (msg.what == HttpMsg.CANCEL_ORDER_FAIL) {
				dismissDialog();
				String error = (String) msg.obj;
				// An empty error falls back to a generic failure message, and the screen stays
				// open so the user can retry.
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.CONFIRM_ORDER) {
				showProgressDialog(getActivity(), null, "正在处理...");
			} else if (msg.what == HttpMsg.CONFIRM_ORDER_SUCCESS) {
				dismissDialog();
				setResult(1);
				finish();
			} else if (msg.what == HttpMsg.CONFIRM_ORDER_FAIL) {
				dismissDialog();
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.GET_CLIENT_ID_SUCCESS) {
				String clientId = (String) msg.obj;
				orderInfor.setClientId(clientId);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// tvConfirm has two meanings: for FINISH orders it opens the comment screen with request
		// code 1, otherwise it confirms receipt on the server.
		if (v == tvCancel) {
			cancelOrder(orderInfor.getOrderId(), orderInfor.getClientId());
		}else if (v == tvConfirm){
			if(orderInfor.getStatus() == OrderInfor.OrderStatus.FINISH){
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopperId", orderInfor.getShopperId());
				bundle.putSerializable("orderId", orderInfor.getOrderId());
				ViewUtils.startActivity(getActivity(), ShopperCommentAct.class,
						bundle, 1);
			}else{
				confirmOrder(orderInfor.getOrderId(), orderInfor.getClientId());
			}
		} else if (v == tvSendTel) {
			String tempTel = orderInfor.getSendAddr().getTel();
			if (!TextUtils.isEmpty(tempTel)) {
				showCallDialog(tempTel);
			} else {
				showToast("没有电话号码");
			}
		} else if (v == viewShop) {
			ShopperInfor tempInfor = new ShopperInfor();
			tempInfor.setTitle(orderInfor.getShopperName());
			tempInfor.setId(orderInfor.getShopperId());
			Bundle bundle = new Bundle();
			bundle.putSerializable("ShopperInfor", tempInfor);
			ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class,
					bundle);
		} else if (v.getId() == R.id.btn_my_alert_right) {
			ViewUtils.startCall(getActivity(), orderInfor.getSendAddr().getTel());
		}
	}

	private void showCallDialog(String tel) {
		// Passing this activity as the listener sends the dialog's button click back to onClick.
		showAlertDialog(getActivity(), this, null, "确认拨打电话 " + tel + " 吗？");
	}

	@Override
	public void onTimeOut() {
		// Marks the order as timed out, then redraws the countdown label and cancel button and
		// refreshes the status text from the updated order.
		orderInfor.setTimeOut(true);
		showDeliverTime(orderInfor);
		tvStatus.setText(orderInfor.getStatusString());
	}
}
