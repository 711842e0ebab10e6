/*
 * Lists the comments on the "shopperId" shopper, 15 per page, under a header showing the server's
 * total. A bottom "publish comment" button appears only when an "orderId" extra is present.
 * initViews configures the list and requests page 1, and getCommentList builds a new HttpHelper
 * for each request, whose messages come back to handler. handler clears commentList on the first
 * success after a refresh, appends each page, and compares the list size with the server total to
 * decide whether another page exists. Returning from CommentActivity with RESULT_OK and request
 * code 0 calls listView.onFresh, hides the button and sets Constant.isInforChanged.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.CommentAdapter;
import com.melletor.zuoden.entity.CommentInfor;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：达人评论
 */
public class ShopperCommentAct extends BaseActivity implements View.OnClickListener, LJListView.IXListViewListener {
    private View headerView = null;
    private TextView tvTotal = null;
    private BottomEditView bottomEditView = null;

    private LJListView listView = null;
    private TextView tvHint = null;
    private CommentAdapter adapter = null;
    /**
     * Replaced in onCreate by the "shopperId" extra, which is null if the intent lacks it; it is
     * sent as the shopperId parameter.
     */
    private String shopperId = "";

    private List<CommentInfor> commentList = new ArrayList<CommentInfor>();
    private HttpHelper httpHelper = null;

    /**
     * Stays false until a success shows that rows remain beyond those loaded. onLoadMore requests
     * a page only when it is true.
     */
    private boolean hasMore = false;
    private boolean isFirstLoad = true;
    private boolean isInit = true;
    /**
     * The page the next request asks for. It advances only after a success that leaves rows still
     * to load, and onRefresh sets it back to 1.
     */
    private int curPageNum = 1;
    /**
     * The total reported by the latest success, compared against commentList.size() to decide
     * paging.
     */
    private int totalCount = 0;

    /**
     * A null or empty value hides the bottom edit view, so comments can be written only when an
     * order is given.
     */
    private String orderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopper_comment);
        shopperId = getIntent().getStringExtra("shopperId");
        orderId = getIntent().getStringExtra("orderId");
        // The header is inflated without a parent, added to the list, and made visible once a
        // success reports comments.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_shopper_comment_header, null);
        tvTotal = (TextView) headerView.findViewById(R.id.tv_shopper_comment_total);

        bottomEditView = (BottomEditView) findViewById(R.id.bev_shopper_comment);
        tvHint = (TextView) findViewById(R.id.tv_shopper_comment_hint);
        listView = (LJListView) findViewById(R.id.ptrl_shopper_goods);
        listView.addHeader(headerView);
        if (TextUtils.isEmpty(orderId)){
            bottomEditView.setVisibility(View.GONE);
        }else{
            bottomEditView.setOnClickListener(this);
            bottomEditView.setText("发布评论");
            bottomEditView.setIcon(R.drawable.sel_bottom_edit);
        }
        initViews();
    }

    private void initViews(){
        setCenterString("全部评论");
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.center_bg)));
        listView.getListView().setDividerHeight(1);
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        adapter = new CommentAdapter(getActivity(), commentList);
        listView.setAdapter(adapter);
        // The request is made last, after the adapter and listener are set, so a result can never
        // arrive before the list is ready.
        getData();
    }

    private void updateTotalInfor(int total){
        // For example, a total of 23 shows "总共：23  条".
        tvTotal.setText("总共：" + total + "  条");
    }

    private void showHintView(boolean isVisiable){
        if (isVisiable){
            tvHint.setVisibility(View.VISIBLE);
        }else{
            tvHint.setVisibility(View.GONE);
        }
    }

    private void getData(){
        // Sends whatever curPageNum holds. onRefresh resets it first, and the handler has already
        // advanced it before onLoadMore calls this.
        getCommentList(curPageNum + "");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_SHOPPER_COMMENT) {
                // comment list request started
                if (curPageNum == 1){
                    listView.showFootView(false);
                }
                if (isInit){
                    isInit = false;
                    showLoadingView(true);
                }
                showHintView(false);
            } else if (msg.what == HttpMsg.GET_SHOPPER_COMMENT_SUCCESS) {
                // comment list request finished
                if (isFirstLoad){
                    isFirstLoad = false;
                    commentList.clear();
                }
                HttpResult httpResult = (HttpResult)msg.obj;
                totalCount = httpResult.getTotal();
                // With no comments at all, the list is hidden and the hint text is shown in its
                // place.
                if (totalCount == 0){
                    showHintView(true);
                    listView.setVisibility(View.GONE);
                    hasMore = false;
                    onLoad(0);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);
                    List<CommentInfor> tempList = (List<CommentInfor>)httpResult.getReuslt();
                    updateTotalInfor(totalCount);
                    commentList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    int tempSize = tempList.size();
                    // With a total of 23, page 1 adds 15 rows (15 < 23, so page 2 follows) and
                    // page 2 adds 8 (23 is not below 23, so paging ends).
                    if (commentList.size() < totalCount){
                        hasMore = true;
                        curPageNum++;
                    }else{
                        hasMore = false;
                    }
                    onLoad(tempSize);
                }
                // The loading view is hidden on every success, whether or not it was shown.
                showLoadingView(false);
                listView.showFootView(hasMore);
            } else if (msg.what == HttpMsg.GET_SHOPPER_COMMENT_FAIL) {
                // comment list request failed
                String tips = (String)msg.obj;
                if (TextUtils.isEmpty(tips)){
                    tips = "获取数据失败";
                }
                showToast(tips);
                onLoad(0);
                // The loading view is hidden only if a start message has already cleared isInit.
                if (!isInit){
                    showLoadingView(false);
                }
            }
        }
    };

    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    private void getCommentList(String pageNo) {
        // Runs the inherited stopHttp before a new helper is created for each request.
        stopHttp();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("pageNo", pageNo));
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper = new HttpHelper(handler, getActivity());
        httpHelper.startHttp(HttpType.ShopperComment, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the code used when CommentActivity is launched from onClick. After a
        // posted comment the list is reloaded and the button is hidden.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 0){
                listView.onFresh();
                bottomEditView.setVisibility(View.GONE);
                Constant.isInforChanged = true;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes both ids to CommentActivity and starts it with request code 0 so that
        // onActivityResult can recognise its result.
        if (v == bottomEditView.getBgView()){
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopperId", shopperId);
            bundle.putSerializable("orderId", orderId);
            ViewUtils.startActivity(getActivity(),CommentActivity.class,bundle,0);
        }
    }

    /**
     * Resets paging and requests page 1. The old rows are cleared when that page succeeds, through
     * isFirstLoad.
     */
    @Override
    public void onRefresh() {
        isFirstLoad = true;
        curPageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // When there are no more pages, onLoad(0) still stops the indicator that the pull started.
        if (hasMore){
            getData();
        }else{
            onLoad(0);
        }

    }
}
