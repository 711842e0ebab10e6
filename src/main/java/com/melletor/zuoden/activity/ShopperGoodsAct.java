/*
 * Lists the goods of the shopper named in the "ShopperId" extra, 15 per page, with the server
 * total added to the title. getData sends each page through one HttpHelper, created once, whose
 * messages return to handler. handler clears goodsList and sets the title on the first success
 * after a refresh, appends each page, and compares the list size with the server total to decide
 * whether another page exists. showGoodsDetail copies all incoming extras and adds the chosen
 * GoodsInfor and ClientId before opening GoodsHomeActivity. onRefresh restarts at page 1, and
 * onLoadMore asks for the next page or just closes the indicator.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.GoodsAdapter;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the goods of the "ShopperId" shopper, 15 per page. The extras ("ClientId", "isOpen",
 * "DoorFree") are passed on to the goods detail screen.
 */
public class ShopperGoodsAct extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        LJListView.IXListViewListener {
    private LJListView listView = null;
    private GoodsAdapter goodsAdapter = null;
    private HttpHelper httpHelper = null;

    private List<GoodsInfor> goodsList = new ArrayList<>();
    private String shopperId = null;
    private String clientId = null;

    /**
     * Stays false until a success shows that goods remain beyond those loaded. onLoadMore requests
     * a page only when it is true.
     */
    private boolean hasMore = false;
    private boolean isFirstLoad = true;
    private boolean isInit = true;
    /**
     * The page the next request asks for. It advances only after a success that leaves goods to
     * load, and onRefresh sets it back to 1.
     */
    private int curPageNum = 1;
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopper_goods);
        shopperId = getIntent().getStringExtra("ShopperId");
        clientId = getIntent().getStringExtra("ClientId");
        listView = (LJListView) findViewById(R.id.ljlv_shopper_goods);
        setCenterString("全部商品");
        initGoodsView();
        getData(curPageNum);
    }

    private void initGoodsView() {
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(StringUtils.dip2px(getActivity(), 2));
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
        listView.setAdapter(goodsAdapter);
    }

    /**
     * 商品详情
     */
    public void showGoodsDetail(int position) {
        // Copying the intent's extras passes everything this screen received on to the detail
        // screen. position must be a valid index into goodsList, or get throws
        // IndexOutOfBoundsException.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putSerializable("GoodsInfor", goodsList.get(position));
        bundle.putSerializable("ClientId", clientId);
        ViewUtils.startActivity(getActivity(), GoodsHomeActivity.class, bundle);
    }

    private void getData(int pageNo) {
        // The helper is created on the first request and reused for every later page and refresh.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, getActivity());
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper.startHttp(HttpType.ShopperGoods, params);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS) {
                // goods list request started
                if (curPageNum == 1){
                    listView.showFootView(false);
                }

                if (isInit){
                    isInit = false;
                    showLoadingView(true);
                }
            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_SUCCESS) {
                // goods list request finished
                HttpResult httpResult = (HttpResult) msg.obj;
                totalCount = httpResult.getTotal();
                if (curPageNum == 1){
                    listView.showFootView(true);
                }
                // isInit is cleared by the start message, so the loading view is hidden only after
                // it was shown there.
                if (!isInit){
                    showLoadingView(false);
                }
                // A zero total shows a toast and ends paging. It does not clear isFirstLoad, so
                // the next nonzero result still clears the list.
                if (totalCount == 0) {
                    showToast("还没有商品哦");
                    onLoad(0);
                    hasMore = false;
                } else {
                    if (isFirstLoad){
                        isFirstLoad = false;
                        goodsList.clear();
                        // For example, a total of 40 gives the title "全部商品(40)". The title is set
                        // only on the first success after a refresh.
                        setCenterString("全部商品(" + totalCount + ")");
                    }
                    List<GoodsInfor> tempList = (List<GoodsInfor>) httpResult.getReuslt();
                    int tempSize = tempList.size();
                    goodsList.addAll(tempList);
                    goodsAdapter.notifyDataSetChanged();
                    // With a total of 40, pages of 15, 15 and 10 rows take goodsList to 15, 30 and
                    // 40. Paging stops after the third page, because 40 is not below 40.
                    if (goodsList.size() < totalCount){
                        hasMore = true;
                        curPageNum ++;
                    }else{
                        hasMore = false;
                    }
                    onLoad(tempSize);
                }

            } else if (msg.what == HttpMsg.GET_SHOPPER_GOODS_FAIL) {
                // goods list request failed
                String tips = (String)msg.obj;
                // An empty or null failure message falls back to a generic text. Unlike the
                // shopper search screen, this one stays open.
                if (TextUtils.isEmpty(tips)){
                    tips = "获取数据失败";
                }
                showToast(tips);
                if (!isInit){
                    showLoadingView(false);
                }
                onLoad(0);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onClick(View v) {

    }

    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        isFirstLoad = true;
        curPageNum = 1;
        getData(curPageNum);
    }

    @Override
    public void onLoadMore() {
        // When there are no more pages, onLoad(0) still stops the indicator that the pull started.
        if (hasMore){
            getData(curPageNum);
        }else{
            onLoad(0);
        }

    }
}
