/*
 * Shows shoppers found near the device's stored location for the "KeyWord" intent extra, 15 per
 * page, in a pull-to-refresh list whose header repeats the search. onCreate builds the views and
 * requests page 1. searchShoppers sends every query through one reused HttpHelper, which posts
 * start, success and failure messages to handler. handler fills shopperList, which the adapter
 * shares, decides from the page size whether more pages exist, and closes the list's indicators
 * through onLoad. onRefresh resets paging to page 1 so that the next success replaces the rows,
 * and onLoadMore asks for the next page while hasMore holds.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.ShopperAdapter;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopperActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, LJListView.IXListViewListener {
    private LJListView listView = null;
    private ShopperAdapter adapter = null;
    private View categoryView = null;
    private TextView tvCategory = null;

    private View headerView = null;
    private TextView tvSearchKey = null;

    private HttpHelper httpHelper = null;

    private String keyWord = "";
    //分页查询
    private int pageNum = 1;
    /**
     * When true, the next successful search clears shopperList and hides the loading view before
     * adding rows. onRefresh sets it again, so old rows stay visible until the new page 1 arrives.
     */
    private boolean isFirstLoad = true;
    /**
     * Only the very first search start shows the full loading view. Nothing sets it back to true,
     * so later refreshes rely on the list's own pull indicator.
     */
    private boolean isInit = true;
    /**
     * Gates onLoadMore. It turns false after a page shorter than 15 rows or an empty page, and
     * onRefresh sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * The same list object is handed to ShopperAdapter and is never replaced, so the handler's
     * clear and addAll show on screen after notifyDataSetChanged.
     */
    private List<ShopperInfor> shopperList = new ArrayList<>();

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopper);
        getViews();
        initViews();
        // Read after the views exist and before the first request. onRefresh and onLoadMore reuse
        // this value as the keyword parameter.
        keyWord = getIntent().getStringExtra("KeyWord");
        searchShoppers(keyWord, pageNum);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getViews() {
        // Inflated without a parent and added through addHeader, so the search line takes a list
        // row above the shoppers.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_activity_shopper_header, null);
        tvSearchKey = (TextView) headerView.findViewById(R.id.tv_shopper_header_key);
        categoryView = findViewById(R.id.view_shopper_category);
        tvCategory = (TextView) findViewById(R.id.text_category);
        listView = (LJListView) findViewById(R.id.ljlv_shopper);
        listView.addHeader(headerView);
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(2);
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        mHandler = new Handler();
    }

    private void initViews() {
        setCenterString("代购员");
        categoryView.setOnClickListener(this);
        adapter = new ShopperAdapter(getActivity(), shopperList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void showSearchKey(String keyword) {
        tvSearchKey.setText("当前搜索： " + keyWord);
    }

    private void searchShoppers(String keyword, int pageNo) {
        showSearchKey(keyword);
        // The same helper and handler serve every page. An existing helper is stopped before the
        // next request is started on it.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(handler, this);
        } else {
            httpHelper.stop();
        }

        List<NameValuePair> params = new ArrayList<>();
        // Longitude and latitude are read from LocalDataEntity's stored location each time a page
        // is requested.
        params.add(new BasicNameValuePair("lng", LocalDataEntity.newInstance(this).getLocation().getLon()));
        params.add(new BasicNameValuePair("lat", LocalDataEntity.newInstance(this).getLocation().getLat()));
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("distance", Constant.DISTANCE));
        params.add(new BasicNameValuePair("pageNo", pageNo + ""));
        // The page size must match the 15 the handler compares against when it decides hasMore.
        params.add(new BasicNameValuePair("pageSize", "15"));
        httpHelper.startHttp(HttpType.Search, params);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                // With no network, both pull indicators are stopped and the load-more footer is
                // hidden.
                onLoad(0);
                listView.showFootView(false);
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_SHOPPER_LIST || msg.what == HttpMsg.GET_SHOPPER_LIST_SUCCESS
                    || msg.what == HttpMsg.GET_SHOPPER_LIST_FAIL) {
                // other requests starting need no UI change
            } else if (msg.what == HttpMsg.SEARCH_SHOPPER) {
                // search started
                hideHintView();
                // The search-start message arrives for every page, but only the first one hides
                // the footer and shows the full loading view.
                if (isInit) {
                    isInit = false;
                    listView.showFootView(false);
                    showLoadingView(true);
                }
            } else if (msg.what == HttpMsg.SEARCH_SHOPPER_SUCCESS) {
                // search finished
                if (isFirstLoad) {
                    isFirstLoad = false;
                    shopperList.clear();
                    showLoadingView(false);
                }
                HttpResult httpResult = (HttpResult) msg.obj;
                List<ShopperInfor> tempList = (List<ShopperInfor>) httpResult.getReuslt();
                int total = httpResult.getTotal();
                int tempSize = tempList.size();
                // A full page keeps paging open and advances the page number; a short page ends
                // paging. For example, 15 rows on page 1 set pageNum to 2, while 9 rows set
                // hasMore false and leave pageNum at 1.
                if (tempSize > 0) {
                    if (tempSize < 15) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        pageNum++;
                    }
                    shopperList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    onLoad(tempSize);
                } else {
                    // An empty response on any page ends paging and closes the indicators; the
                    // no-data hint shows when no rows are left.
                    hasMore = false;
                    adapter.notifyDataSetChanged();
                    onLoad(0);
                    if (shopperList.isEmpty()) showNoDataView("该区域未查找相关的代购员哦~");
                }
                // The footer shows only while another page can be requested.
                listView.showFootView(hasMore);
            } else if (msg.what == HttpMsg.SEARCH_SHOPPER_FAIL) {
                // search failed
                String tips = (String) msg.obj;
                // An empty or null failure message falls back to a generic text. The screen then
                // closes on any failure, including a failed load-more.
                if (TextUtils.isEmpty(tips)) {
                    tips = "获取数据失败";
                }
                showToast(tips);
                finish();
            }
        }
    };

    private void showPopupWindow(int offsetX, int offsetY) {

    }

    /**
     * A row's shopper id is compared with the shopper id stored locally. A match opens
     * MyShopperActivity with that id; otherwise, including when no id is stored, the whole
     * ShopperInfor is serialized into the bundle for ShopperHomeActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
        // listPosition is shifted by 2 to index shopperList. Rows above that clamp to index 0, so they
        // open the first shopper.
        int position = listPosition - 2;
        if (position < 0) {
            position = 0;
        }
        if (shopperList.size() > position) {
            ShopperInfor tempInfor = shopperList.get(position);
            String tempId = getLocalData().getShopperId();
            if (!TextUtils.isEmpty(tempId) && tempId.equals(tempInfor.getId())) {
                Bundle bundle = new Bundle();
                bundle.putString("ShopperId", tempId);
                ViewUtils.startActivity(getActivity(), MyShopperActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ShopperInfor", tempInfor);
                ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == categoryView) {
            showPopupWindow(v.getWidth(), 0);
        }
    }

    /**
     * Gives the list the number of rows just added and ends both the refresh and load-more
     * indicators. It is called on success, on an empty page and on loss of network.
     */
    private void onLoad(int updateCount) {
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Resets paging and asks for page 1. The rows themselves are cleared only when that page
     * succeeds, through isFirstLoad.
     */
    @Override
    public void onRefresh() {
        isFirstLoad = true;
        pageNum = 1;
        hasMore = true;
        searchShoppers(keyWord, pageNum);
    }

    /**
     * Does nothing when hasMore is false.
     */
    @Override
    public void onLoadMore() {
        if (hasMore){
            searchShoppers(keyWord, pageNum);
        }

    }
}
