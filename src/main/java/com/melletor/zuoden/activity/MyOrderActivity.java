/*
 * Lists the signed-in member's orders in a pull-to-refresh list that loads 15 orders per page from
 * the server. Each request goes through an HttpHelper tied to the activity's handler. The handler
 * gets a start message and then a success or fail message, and it appends rows to or replaces rows
 * in orderList, which OrderAdapter reads directly. The paging state (curPageNum, hasMore,
 * isFirstLoad, totalCount) is shared by the handler, the list's refresh and load-more callbacks,
 * and a broadcast receiver that reloads page 1 on two push types. Rows can open the order detail,
 * open the shop's home page, or delete a cancelled or finished order after the user confirms.
 */
package com.melletor.zuoden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.PushCmdInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, LJListView.IXListViewListener {

    private LJListView listView = null;
    private OrderAdapter adapter = null;
    private MsgBroadcastReceiver msgBroadcastReceiver = null;

    /**
     * Backs the adapter. Pages are appended here, and rows are cleared only when a success reply
     * arrives with isFirstLoad set, so a failed refresh keeps the old rows on screen.
     */
    private List<OrderInfor> orderList = new ArrayList<>();
    /**
     * True only while fewer rows are loaded than the server's total. onLoadMore checks it before
     * asking for another page.
     */
    private boolean hasMore = false;
    private boolean isFirstLoad = true;
    /**
     * The next page to request. It advances only after a successful page that still leaves rows on
     * the server.
     */
    private int curPageNum = 1;
    /**
     * True until the first request starts, so the loading view is shown for that first request
     * only.
     */
    private boolean isInit = true;
    private int totalCount = 0;

    /**
     * Index in orderList of the row last opened in detail, or -1 if none was opened.
     * updateSelectedItem uses it.
     */
    private int selectedItem = -1;
    /**
     * Index in orderList of the row waiting to be deleted. It is set when the delete button is
     * tapped and read when the confirm button and the success reply arrive.
     */
    private int deleteIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setCenterString("我的订单");

        msgBroadcastReceiver = new MsgBroadcastReceiver();

        listView = (LJListView) findViewById(R.id.ptrl_my_order);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);

        // The first page needs no flag reset, because isFirstLoad starts true and its reply
        // replaces the list.
        getData(curPageNum);
    }

    @Override
    protected void onResume() {

        // The flag is global and is cleared as soon as it is read, so each change marks the
        // selected row only once.
        if (Constant.isInforChanged) {
            Constant.isInforChanged = false;
            updateSelectedItem();
        }

        // The receiver is registered here and unregistered in onPause, so it only listens while
        // the screen is in front. These calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerMsgReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterMsgReceiver();
        super.onPause();
    }

    private void updateSelectedItem() {
        // Does nothing when no row has been opened yet (selectedItem is -1).
        if (selectedItem >= 0) {
            OrderInfor tempInfor = orderList.get(selectedItem);
            tempInfor.setAssessFlag("1");
            orderList.set(selectedItem, tempInfor);
        }
    }

    private void registerMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melletor.zuoden.MSG_RECEIVE");
        registerReceiver(msgBroadcastReceiver, filter);
    }

    private void unregisterMsgReceiver() {
        unregisterReceiver(msgBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The detail screen is started with request code 0 in onItemClick. A result code of 1 from
        // it asks the list view to refresh.
        if (requestCode == 0 && resultCode == 1) {
            listView.onFresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        int tempPos = position - 1;
        // Shifting by one and checking both bounds ignores the header and any row past the data.
        // For example, position 3 maps to index 2, and it opens only if there are at least 3
        // orders.
        if (tempPos >= 0 && orderList.size() > tempPos) {
            selectedItem = tempPos;
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderInfor", orderList.get(tempPos));
            ViewUtils.startActivity(getActivity(), OrderDetailAct.class, bundle, 0);
        }
    }

    private void getData(int pageNum) {
        getOrderList(pageNum);
    }

    private void getOrderList(int pageNum) {
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        params.add(new BasicNameValuePair("pageNo", pageNum + ""));
        // The page size is fixed at 15. With a total of 40, pages 1 to 3 return 15, 15 and 10
        // rows.
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper.startHttp(HttpType.GetOrderList, params);
        setHttpHelper(httpHelper);
    }


    private void deleteOrder(String orderId) {

        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", orderId));
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        httpHelper.startHttp(HttpType.DeleteOrder, params);
        setHttpHelper(httpHelper);
    }

    /**
     * Ends both the refresh and the load-more animations, and passes the number of rows just
     * loaded to the list view.
     */
    private void onLoad(int updateCount) {

        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * these UI updates run on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_ORDER_LIST) {
                // While page 1 loads, the footer is hidden. It comes back when the reply arrives.
                if (curPageNum == 1) {
                    listView.showFootView(false);
                }
                if (isInit) {
                    isInit = false;
                    showLoadingView(true);
                }
                hideHintView();
            } else if (msg.what == HttpMsg.GET_ORDER_LIST_SUCCESS) {
                HttpResult httpResult = (HttpResult) msg.obj;
                totalCount = httpResult.getTotal();
                if (curPageNum == 1) {
                    listView.showFootView(true);
                }
                if (!isInit) {
                    showLoadingView(false);
                }

                // Set by onCreate, onRefresh and the receiver, so the first successful reply after
                // a reset replaces the list instead of appending to it.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    orderList.clear();
                }
                // A total of zero shows the empty view and stops the spinners without reading any
                // page result.
                if (totalCount == 0) { // 没有数据
                    hasMore = false;
                    adapter.notifyDataSetChanged();
                    showNoDataView("没有任何订单信息哦");
                    onLoad(0);
                } else {
                    List<OrderInfor> tempList = (List<OrderInfor>) httpResult.getReuslt();
                    int tempSize = tempList.size();

                    orderList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    // Traced with a total of 40: after page 1 the list holds 15, which is less
                    // than 40, so hasMore becomes true and curPageNum becomes 2. After page 3 the
                    // list holds 40, so hasMore becomes false and curPageNum stays 3.
                    if (orderList.size() < totalCount) {
                        hasMore = true;
                        curPageNum++;
                    } else {
                        hasMore = false;
                    }
                    onLoad(tempSize);
                }
                listView.showFootView(hasMore);
            } else if (msg.what == HttpMsg.GET_ORDER_LIST_FAIL) {
                if (!isInit) {
                    showLoadingView(false);
                }
                // msg.obj carries the server's error text. An empty value falls back to a default
                // message.
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);
                // curPageNum is unchanged here, so the next pull retries the same page.
                onLoad(0);
            } else if (msg.what == HttpMsg.DELETE_ORDER) {
                // delete request started, nothing to show
            } else if (msg.what == HttpMsg.DELETE_ORDER_SUCCESS) {
                dismissDialog();

                // The row is removed by the index saved when its delete button was tapped.
                if (deleteIndex >= 0) {
                    orderList.remove(deleteIndex);
                    adapter.notifyDataSetChanged();
                }
                if (orderList.size() == 0) {
                    showNoDataView("没有任何订单信息哦");
                } else {
                    showToast("删除成功~");
                }
            } else if (msg.what == HttpMsg.DELETE_ORDER_FAIL) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);
                // Clearing the index keeps a later success from removing a row based on a stale
                // tap.
                deleteIndex = -1;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets paging to page 1. The current rows stay visible until the success reply clears
        // them.
        isFirstLoad = true;
        curPageNum = 1;
        getData(curPageNum);
    }

    @Override
    public void onLoadMore() {
        // Without more pages, only the load-more indicator is stopped and no request is made.
        if (hasMore) {
            getData(curPageNum);
        } else {
            onLoad(0);
        }
    }

    @Override
    public void onBackPressed() {
        // When MyApplication.isActOpen is false, back opens MainActivity and closes this screen
        // instead of doing the normal back.
        if (!MyApplication.isActOpen) {
            ViewUtils.startActivity(getActivity(), MainActivity.class, null);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads orderList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // Click listeners are attached once for each inflated view. They read the row index
            // from the view's tag, which is reset on every bind, so a recycled view acts on the
            // row it currently shows.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_my_order_item, null);
                vh.tvShopper = (TextView) convertView.findViewById(R.id.tv_my_order_item_shopper);
                vh.tvNum = (TextView) convertView.findViewById(R.id.tv_my_order_item_num);
                vh.tvStatus = (TextView) convertView.findViewById(R.id.tv_my_order_item_status);
                vh.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_my_order_item_time);
                vh.tvGoodsDesc = (TextView) convertView.findViewById(R.id.tv_my_order_item_desc);
                vh.viewDelete = convertView.findViewById(R.id.view_my_order_item_delete);

                vh.viewShopperBg = convertView.findViewById(R.id.view_my_order_item_shopper);
                vh.viewShopperBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a ShopperInfor holding only the shop's title and id from the
                        // order. The shop home page is opened with isEdit false.
                        int index = (Integer) v.getTag();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEdit", false);

                        OrderInfor tempOrderInfor = orderList.get(index);
                        ShopperInfor tempInfor = new ShopperInfor();
                        tempInfor.setTitle(tempOrderInfor.getShopperName());
                        tempInfor.setId(tempOrderInfor.getShopperId());

                        bundle.putSerializable("ShopperInfor", tempInfor);
                        ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class, bundle);
                    }
                });

                vh.viewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is kept in a field because the confirm callback reads it
                        // later. Only the right-hand dialog button sends the delete request.
                        deleteIndex = (Integer) v.getTag();
                        showAlertDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btn_my_alert_right) {
                                    deleteOrder(orderList.get(deleteIndex).getOrderId());
                                }
                            }
                        }, null, "确定删除该订单吗?");
                    }
                });

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The tags must be refreshed on every bind, because the click listeners above depend
            // on them.
            vh.tvShopper.setTag(pos);
            vh.viewShopperBg.setTag(pos);
            vh.viewDelete.setTag(pos);

            OrderInfor infor = orderList.get(pos);

            // The delete button appears only for cancelled or finished orders. INVISIBLE keeps its
            // layout space, so rows line up either way.
            if (infor.getStatus() == OrderInfor.OrderStatus.CANCEL
                    || infor.getStatus() == OrderInfor.OrderStatus.FINISH) {
                vh.viewDelete.setVisibility(View.VISIBLE);
            } else {
                vh.viewDelete.setVisibility(View.INVISIBLE);
            }

            vh.tvNum.setText(StringUtils.setColorText("订  单  号：" + infor.getOrderNum(), infor.getOrderNum(), 1.0f, getActivity().getResources().getColor(R.color.text_black_mid)));
            vh.tvOrderTime.setText(DateUtils.getDateFromLong(infor.getOrderTime()));
            vh.tvStatus.setText(infor.getStatusString());
            vh.tvGoodsDesc.setText(infor.getOrderDesc());
            vh.tvShopper.setText("  " + infor.getShopperName() + "  ");

            return convertView;
        }

        /**
         * Caches a row's child views in the convertView tag, so a recycled row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
            public TextView tvShopper = null;
            public TextView tvNum = null;
            public TextView tvStatus = null;
            public TextView tvOrderTime = null;
            public TextView tvGoodsDesc = null;
            public View viewShopperBg = null;
            public View viewDelete = null;
        }

    }

    /**
     * Listens for the action registered in registerMsgReceiver. Types other than the two checked
     * below are ignored.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a TYPE extra reads as 0.
            int type = intent.getIntExtra("TYPE", 0);
            // These two broadcast types reset paging, and isFirstLoad makes the reply replace the
            // list, as a refresh does.
            if (type == PushCmdInfor.TYPE_ORDER_REJECT || type == PushCmdInfor.TYPE_ORDER_DEAL) {
                curPageNum = 1;
                isFirstLoad = true;
                getData(curPageNum);
            }
        }
    }


}
