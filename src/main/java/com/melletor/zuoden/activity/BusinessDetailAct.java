/*
 * Shows one order's detail and lets the seller ship it, reject it or call the sender's number. The
 * order from the intent fills the header at once and starts a detail request. Every network reply
 * comes back through handler, which swaps in the full order, lays out the views for its status,
 * then asks for the client id of the order's member. Ship and reject send the order id with that
 * client id and, on success, return result 1 and close. For a waiting order a TimeView counts down
 * the remaining time, and when it ends onTimeOut switches the screen to its overdue state.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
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

/**
 * 交易详情
 */
public class BusinessDetailAct extends BaseActivity implements View.OnClickListener,
        TimeView.OnTimeOutListener {

    private TimeView timeView = null;
    private TextView tvOrderNum = null;
    private TextView tvOrderTime = null;
    private TextView tvDealTime = null;
    private TextView tvConfirmTime = null;
    private ContactView cvRecv = null;
    private TextView tvSendTel = null;
    private LinearLayout viewGoods = null;
    private View timeRemainView = null;
    private TextView tvLabelSend = null;
    private TextView tvStatus = null;
    private TextView tvCancel = null;
    private TextView tvConfirm = null;
    private TextView tvTotal = null;
    private TextView tvDoorFree = null;
    private View operationView = null;
    private View sendAddrView = null;
    private OrderInfor orderInfor = null;
    // 用于区分拒绝订单和拨打电话
    private boolean isOrderProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);

        timeRemainView = findViewById(R.id.view_business_detail_remain_time);
        timeView = (TimeView) findViewById(R.id.tv_business_detail_time_remain);
        tvOrderNum = (TextView) findViewById(R.id.tv_business_detail_one);
        tvOrderTime = (TextView) findViewById(R.id.tv_business_detail_two);
        tvDealTime = (TextView) findViewById(R.id.tv_business_detail_three);
        tvConfirmTime = (TextView) findViewById(R.id.tv_business_detail_four);
        viewGoods = (LinearLayout) findViewById(R.id.view_business_detail_goods);
        cvRecv = (ContactView) findViewById(R.id.cv_business_detail_recv_addr);
        tvSendTel = (TextView) findViewById(R.id.cv_business_detail_send_addr);
        tvStatus = (TextView) findViewById(R.id.tv_business_detail_status);
        tvLabelSend = (TextView) findViewById(R.id.label_business_detail_send_addr);
        tvCancel = (TextView) findViewById(R.id.tv_business_detail_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_business_detail_confirm);
        tvTotal = (TextView) findViewById(R.id.tv_business_detail_total);
        tvDoorFree = (TextView) findViewById(R.id.tv_business_detail_door_free);
        sendAddrView = findViewById(R.id.view_business_detail_send_tel);
        operationView = findViewById(R.id.view_business_detail_operation);

        tvSendTel.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // onTimeOut below runs when this countdown reaches its end.
        timeView.setOnTimeOutListener(this);
        // The order passed in the intent only fills the header. The full detail arrives later in
        // the GET_BUSINESS_DETAIL_SUCCESS message.
        orderInfor = (OrderInfor) getIntent().getSerializableExtra("OrderInfor");
        showBusinessDetail(orderInfor);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking for a screen that is gone.
        stopTimer();
        super.onDestroy();
    }

    private void stopTimer() {
        if (null != timeView) {
            timeView.stop();
        }
    }

    private void showBusinessDetail(OrderInfor orderInfor) {
        setCenterString("交易详情");
        // The request starts before the header is filled. Its reply arrives later through handler,
        // which then uses this order's deal time.
        getBusinessDetail(orderInfor.getOrderId());

        tvOrderNum.setText(StringUtils.setColorText(
                "订  单  号：" + orderInfor.getOrderNum(), orderInfor.getOrderNum(), 1,
                getActivity().getResources().getColor(R.color.text_black_mid)));
        tvOrderTime.setText(StringUtils.setColorText(
                "下单时间：" + DateUtils.getStringTime(orderInfor.getOrderTime()),
                DateUtils.getStringTime(orderInfor.getOrderTime()), 1,
                getActivity().getResources().getColor(R.color.text_black_mid)));
        tvStatus.setText(orderInfor.getStatusString());
    }

    private void showBusinessOrder(OrderInfor orderInfor) {
        cvRecv.showIcon(true);
        // A NEW order shows only the ship and reject buttons. Deal time, confirm time, remaining
        // time and the sender rows are all hidden.
        if (orderInfor.getStatus() == OrderInfor.OrderStatus.NEW) {
            tvDealTime.setVisibility(View.GONE);
            tvConfirmTime.setVisibility(View.GONE);
            sendAddrView.setVisibility(View.GONE);
            tvLabelSend.setVisibility(View.GONE);
            timeRemainView.setVisibility(View.GONE);
            operationView.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText("立即发货");
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("拒绝订单");
        } else {
            tvDealTime.setVisibility(View.VISIBLE);
            tvDealTime.setText(StringUtils.setColorText(
                    "发货时间："
                            + DateUtils.getStringTime(orderInfor.getDealTime()),
                    DateUtils.getStringTime(orderInfor.getDealTime()), 1,
                    getActivity().getResources()
                            .getColor(R.color.text_black_mid)));

            if (orderInfor.getStatus() == OrderInfor.OrderStatus.WAIT) {// 待配送
                showDeliverTime(orderInfor);
                // Loads the countdown with the order's remaining time. The remaining-time row is
                // shown only for waiting orders.
                timeView.setOrgTime(orderInfor.getRemainTime());
                timeRemainView.setVisibility(View.VISIBLE);
                tvConfirmTime.setVisibility(View.GONE);
            } else if (orderInfor.getStatus() == OrderInfor.OrderStatus.FINISH) {// 已完成
                timeRemainView.setVisibility(View.GONE);
                operationView.setVisibility(View.GONE);
                tvConfirmTime.setText(StringUtils.setColorText(
                        "确认时间："
                                + DateUtils.getStringTime(orderInfor
                                .getConfirmTime()),
                        DateUtils.getStringTime(orderInfor.getConfirmTime()), 1,
                        getActivity().getResources().getColor(
                                R.color.text_black_mid)));
                tvConfirmTime.setVisibility(View.VISIBLE);
            }
        }

        // This sender number is also the one the tvSendTel click offers to dial.
        tvSendTel.setText(orderInfor.getSendAddr().getTel());
        showRecvAddrInfor();
        showGoodsInfor();
    }

    private void showDeliverTime(OrderInfor infor) {

        // For an overdue order this writes the overdue text into the timer view and shows the
        // cancel button. For an order still on time the button stays hidden.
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

    private void showGoodsInfor() {
        // Reads the goods of the current orderInfor, so this must run after the detail reply has
        // replaced it.
        int len = orderInfor.getGoodsList().size();
        for (int i = 0; i < len; i++) {
            BusinessGoodsView tempView = new BusinessGoodsView(getActivity());
            tempView.showGoods(orderInfor.getGoodsList().get(i));
            // Every row but the last gets a bottom line. With 3 goods, rows 0 and 1 have one and
            // row 2 has none, and a single item gets no line.
            if (i == len - 1) {
                tempView.showBottomLine(false);
            } else {
                tempView.showBottomLine(true);
            }
            // Rows are appended to viewGoods without clearing it first.
            viewGoods.addView(tempView);
        }
        tvDoorFree.setText(StringUtils.setColorText("服务费：￥"
                + orderInfor.getServiceCharge(), "￥"
                + orderInfor.getServiceCharge(), 1, getActivity()
                .getResources().getColor(R.color.red)));
        tvTotal.setText(StringUtils.setColorText("商品合计：￥"
                + orderInfor.getTotalPrice(), "￥" + orderInfor.getTotalPrice(), 1,
                getActivity().getResources().getColor(R.color.red)));
    }

    private void showRecvAddrInfor() {
        cvRecv.showInfor(orderInfor.getRecvAddr());
    }

    /**
     * 发货
     */
    private void shippedOrder(String orderId, String clientId) {
        // clientId is whatever orderInfor holds at click time. It is filled by the
        // GET_CLIENT_ID_SUCCESS reply.
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", orderId));
        params.add(new BasicNameValuePair("clientId", clientId));
        httpHelper.startHttp(HttpType.ShippedOrder, params);
    }

    /**
     * 获取订单详情
     */
    private void getBusinessDetail(String orderId) {
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", orderId));
        httpHelper.startHttp(HttpType.GetBusinessDetail, params);
    }

    /**
     * 拒绝或取消订单
     */
    private void cancelOrder(String orderId, String clientId) {
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", orderId));
        params.add(new BasicNameValuePair("clientId", clientId));
        httpHelper.startHttp(HttpType.RejectOrder, params);
    }

    /**
     * 获取用户接收消息的客户端id
     */
    private void getClientId(String key, String memberId) {
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The key is passed in. The only caller passes "id" with the order's member id.
        params.add(new BasicNameValuePair(key, memberId));
        httpHelper.startHttp(HttpType.GetClientId, params);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // -1 signals no network. Each request has a start, success and fail message, and the
            // start messages drive the loading view or progress dialog.
            if (msg.what == -1) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_BUSINESS_DETAIL) {
                showLoadingView(true);
            } else if (msg.what == HttpMsg.GET_BUSINESS_DETAIL_SUCCESS) {
                // The fetched detail replaces orderInfor but keeps the deal time of the order that
                // came in the intent, which showBusinessOrder prints for every status other than
                // NEW.
                OrderInfor tempInfor = (OrderInfor) msg.obj;
                tempInfor.setDealTime(orderInfor.getDealTime());
                orderInfor = tempInfor;
                showBusinessOrder(orderInfor);
                showLoadingView(false);
                // The client id lookup starts only once the detail is known, because it needs the
                // member id. Until its reply arrives, orderInfor keeps the client id the detail
                // carried.
                getClientId("id", orderInfor.getMemberId());
            } else if (msg.what == HttpMsg.GET_BUSINESS_DETAIL_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);
                // Without the detail the screen has nothing to show, so it closes after the
                // message.
                finish();
            } else if (msg.what == HttpMsg.GET_BUSINESS_GOODS
                    || msg.what == HttpMsg.GET_BUSINESS_GOODS_SUCCESS) {
                // 无需处理
            } else if (msg.what == HttpMsg.GET_BUSINESS_GOODS_FAIL) {
                String error = (String) msg.obj;
                showToast(error);
            } else if (msg.what == HttpMsg.SHIPPED_ORDER) {
                showProgressDialog(getActivity(), null, "正在处理，请稍后...");
            } else if (msg.what == HttpMsg.SHIPPED_ORDER_SUCCESS) {
                dismissDialog();
                // Result 1 makes BusinessActivity refresh its lists. The same happens in the
                // CANCEL_ORDER_SUCCESS branch.
                setResult(1);
                finish();
            } else if (msg.what == HttpMsg.SHIPPED_ORDER_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "操作失败";
                }
                showToast(error);
                // A failed shipment only closes the progress dialog. The screen stays open with
                // the same buttons.
                dismissDialog();
            } else if (msg.what == HttpMsg.CANCEL_ORDER) {
                // 无需处理
            } else if (msg.what == HttpMsg.CANCEL_ORDER_SUCCESS) {
                dismissDialog();
                setResult(1);
                finish();
            } else if (msg.what == HttpMsg.CANCEL_ORDER_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "操作失败";
                }
                showToast(error);
            }else if(msg.what == HttpMsg.GET_CLIENT_ID_SUCCESS){
                // Stored on orderInfor, where ship and reject read it when clicked.
                String clientId = (String) msg.obj;
                orderInfor.setClientId(clientId);
            }
        }
    };

    /**
     * 弹出拒单提示
     */
    private void showRejectDialog() {
        // Makes the shared alert's confirm button reject the order. showCallDialog clears the flag
        // again.
        isOrderProcess = true;
        showAlertDialog(getActivity(), this, "", "确定拒绝该订单吗？");
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {// 拒单
            showRejectDialog();
        } else if (v == tvConfirm) {// 发货
            shippedOrder(orderInfor.getOrderId(), orderInfor.getClientId());
        } else if (v == tvSendTel) {// 商家电话
            String tempTel = orderInfor.getSendAddr().getTel();
            if (!TextUtils.isEmpty(tempTel)) {
                showCallDialog(tempTel);
            } else {
                showToast("没有电话号码");
            }
        } else if (v.getId() == R.id.btn_my_alert_right) {
            if (isOrderProcess) {
                cancelOrder(orderInfor.getOrderId(), orderInfor.getClientId());
            } else {
                ViewUtils.startCall(getActivity(), orderInfor.getSendAddr().getTel());
            }
        }
    }

    /*
     * 弹出电话提示框
     */
    private void showCallDialog(String tel) {
        isOrderProcess = false;
        showAlertDialog(getActivity(), this, null, "确认拨打电话 " + tel + " 吗？");
    }

    @Override
    public void onTimeOut() {
        // Called by the TimeView when the countdown ends. It marks the order overdue, shows the
        // overdue text and cancel button, and reloads the status text from the updated order.
        orderInfor.setTimeOut(true);
        showDeliverTime(orderInfor);
        tvStatus.setText(orderInfor.getStatusString());
    }
}
