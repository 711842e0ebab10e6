/*
 * Lists the shops the logged-in user has favorited, with a text box that filters them by title. A
 * pull-to-refresh reaches onRefresh, which resets the paging flags and calls getData;
 * getCollectList then sends the request through an HttpHelper bound to the handler. The handler
 * fills shopperList, switches between the list and a hint view, and stops the refresh indicators
 * via onLoad. showCollectInfor chooses between a login prompt, a fresh load and an empty-state
 * hint; it runs whenever the page becomes visible, and on resume when the shared
 * Constant.isConcernChanged flag is set. Tapping a row opens the user's own shop screen or the
 * shop's home page.
 */
package com.melletor.zuoden.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.AccountActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.MyShopperActivity;
import com.melletor.zuoden.activity.ShopperHomeActivity;
import com.melletor.zuoden.adapter.ShopperAdapter;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ClearEditText;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Title: ConcernFragment <br>
 * Description: 关注的商家 <br>
 */

public class ConcernFragment extends BaseFragment implements AdapterView.OnItemClickListener, LJListView.IXListViewListener, View.OnClickListener {

    private View parentView = null;

    //数据属性
    private LJListView listView = null;
    /**
     * A single hint view serves both the empty-list text and the login prompt. tvHintProcess is
     * made visible only for the login case, and tapping it opens the account screen.
     */
    private View hintView = null;
    private TextView tvHintProcess = null;
    private TextView tvHintInfor = null;
    private ClearEditText clearEditText = null;
    private ShopperAdapter adapter = null;

    /**
     * Set true by onRefresh and reset to false by onResume after a favorites change. While it is
     * false, showCollectInfor starts a refresh instead of showing cached data.
     */
    private boolean isLoaded = false;
    /**
     * Reset to false after every successful response, so onLoadMore never fetches again and only
     * stops the indicator.
     */
    private boolean hasMore = false;
    private boolean isFirstLoad = true;//是否初次加载
    private int curPageNum = 1;//当前页码

    //网络请求
    private HttpHelper httpHelper = null;

    //数据源
    private List<ShopperInfor> shopperList = new ArrayList<ShopperInfor>();
    /**
     * Rebuilt on each keystroke, and handed to the adapter in place of shopperList while a filter
     * is typed.
     */
    private List<ShopperInfor> filteredList = new ArrayList<ShopperInfor>();

    /**
     * Message codes: -1 means no network, 68 means the request started, 69 carries the favorites
     * list, and 70 carries an optional error text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // -1: 无网络, 68: 开始请求, 69: 获取收藏成功, 70: 获取收藏失败
            if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
                // With no network, the hint is hidden and onLoad(0) stops any running refresh or
                // load-more indicator.
                hintView.setVisibility(View.GONE);
                onLoad(0);
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.GET_COLLECT_LIST) {
                listView.showFootView(false);
                hintView.setVisibility(View.GONE);
            } else if (msg.what == HttpMsg.GET_COLLECT_LIST_SUCCESS) {
                listView.showFootView(false);
                // onRefresh sets isFirstLoad, so the first success after it clears the old rows
                // and a reload replaces the list rather than appending to it.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    shopperList.clear();
                }
                List<ShopperInfor> tempList = (List<ShopperInfor>) msg.obj;
                int tempSize = tempList.size();
                if (tempSize > 0) {
                    listView.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    shopperList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty result shows the empty hint only when no rows are already held;
                    // otherwise the existing rows stay visible.
                    if (shopperList.size() == 0) {
                        hintView.setVisibility(View.VISIBLE);
                        tvHintInfor.setText("您还没有收藏信息哦~");
                        listView.setVisibility(View.GONE);
                        tvHintProcess.setVisibility(View.GONE);
                    }
                }
                //收藏列表一次加载完，不再加载更多
                hasMore = false;
                onLoad(tempSize);
            } else if (msg.what == HttpMsg.GET_COLLECT_LIST_FAIL) {
                // A null or empty error object falls back to the generic "获取数据失败" text.
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "获取数据失败";
                }
                showToast(error);
                onLoad(0);
            }

        }
    };


    public static ConcernFragment newInstance() {
        return new ConcernFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates against the container without attaching, so the container's layout params apply
        // to the root view.
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_concern, container, false);
        hintView = parentView.findViewById(R.id.view_concern_login_hint);
        tvHintProcess = (TextView) parentView.findViewById(R.id.tv_concern_login_process);
        tvHintInfor = (TextView) parentView.findViewById(R.id.tv_concern_login_hint);
        clearEditText = (ClearEditText) parentView.findViewById(R.id.cet_left_menu_search);
        listView = (LJListView) parentView.findViewById(R.id.ptrl_concern);

        listView.setOnItemClickListener(this);
        listView.getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
        listView.getListView().setDividerHeight(2);
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        tvHintProcess.setOnClickListener(this);
        //数据筛选
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the query here and each title in filterData are lowercased, which makes the
                // match case-insensitive.
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return parentView;
    }


    //数据筛选
    private void filterData(String filterStr) {
        // filteredList is rebuilt on each keystroke and given to the adapter. Empty text hands
        // back the full shopperList.
        if (!TextUtils.isEmpty(filterStr)) {
            filteredList.clear();
            for (ShopperInfor shopper : shopperList) {
                String name = shopper.getTitle().toLowerCase();
                // This is a substring test. For example, the query "tea" keeps a shop titled
                // "Green Tea Shop", whose title lowercases to "green tea shop".
                if (name.contains(filterStr)) {
                    filteredList.add(shopper);
                }
            }
            // The same filteredList object is cleared and refilled on each keystroke, then passed
            // to the adapter again.
            adapter.updateList(filteredList);
        } else {
            adapter.updateList(shopperList);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This reloads or shows hints each time the page becomes visible once its view exists.
        if (isVisibleToUser && listView != null) {
            showCollectInfor();
        }
    }

    @Override
    public void onResume() {
        // The flag is static and shared with other screens. Clearing it here means one change
        // causes one reload, and setting isLoaded to false sends showCollectInfor down the refresh
        // path.
        if (Constant.isConcernChanged) {
            Constant.isConcernChanged = false;
            isLoaded = false;
            showCollectInfor();
        }
        super.onResume();
    }

    private void showCollectInfor() {
        // The login state is checked before anything else; when logged out, only the prompt is
        // shown and no request is made.
        if (MyApplication.isLogin) {
            listView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            // Calls the list's onFresh only while isLoaded is false. onRefresh sets it true, so
            // later visits reuse the held rows until onResume resets it.
            if (listView != null && !isLoaded) {
                listView.onFresh();
            } else {
                // When the list is already loaded but holds no shops, the empty-favorites hint
                // replaces it.
                if (shopperList.size() == 0) {
                    tvHintInfor.setText("您还没有收藏信息哦~");
                    hintView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        } else {
            // When logged out, the list is hidden and the hint shows the login text with its
            // clickable action.
            hintView.setVisibility(View.VISIBLE);
            tvHintInfor.setText("要登录才能看收藏的信息哦，请先登录~");
            tvHintProcess.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The adapter wraps shopperList itself, so the handler's addAll followed by
        // notifyDataSetChanged updates the visible rows. It must exist before any success message
        // arrives.
        adapter = new ShopperAdapter(getActivity(), shopperList);
        listView.setAdapter(adapter);

        super.onActivityCreated(savedInstanceState);
    }

    public void getData() {
        // A logged-out user gets no request at all.
        if (MyApplication.isLogin) {
            getCollectList();
        }
    }

    //获取收藏列表
    private void getCollectList() {
        // A new helper is created for each request and bound to the handler; its results come back
        // as the message codes handled above.
        httpHelper = new HttpHelper(handler, getActivity());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The favorites are requested for the locally stored user id, sent as "memberId".
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        httpHelper.startHttp(HttpType.GetCollectList, params);
        setHttpHelper(httpHelper);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is offset by one, so position 0 is not a data row. Rows are read from
        // the adapter, which shows the filtered list while a filter is typed.
        ShopperInfor tempInfor = (ShopperInfor) adapter.getItem(position - 1);
        // The current user's own shop id, which is empty when the user has no shop; in that case
        // every row opens the shop home page.
        String tempId = getLocalData().getShopperId();

        // 判断是否为店主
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

    private void onLoad(int updateCount) {
        // Passes the fetched count to the list, stops both the refresh and load-more indicators,
        // and sets the refresh-time label to "刚刚".
        listView.setCount(updateCount);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    //刷新
    @Override
    public void onRefresh() {
        // Flags are reset before the request, so the next success clears shopperList and marks the
        // page as loaded.
        isFirstLoad = true;
        curPageNum = 1;
        isLoaded = true;
        getData();
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Because hasMore is false after every success, this normally goes to onLoad(0), which
        // only closes the footer.
        if (hasMore) {
            getData();
        } else {
            onLoad(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvHintProcess) {
            // Tapping the login prompt's action opens AccountActivity.
            ViewUtils.startActivity(getActivity(), AccountActivity.class, null, 1);
        }
    }

}
