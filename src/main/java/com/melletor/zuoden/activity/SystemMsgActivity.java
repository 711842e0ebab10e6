/*
 * Fetches HTML pages of system messages, parses them into BlogItem entries and shows them in a
 * pull-to-refresh list that loads more pages as the user scrolls. onCreate sets up the list and
 * starts the first fetch; onRefresh and onLoadMore both start a MainTask, which downloads and
 * parses on a background thread, then changes msgList on the UI thread. onPostExecute turns the
 * task's result code into toasts, a no-data view or hiding the loading view. The page counter,
 * hasMore, isFirstLoad and total are shared between the UI callbacks and the task. Tapping a row
 * opens MsgDetailActivity with that row's BlogItem.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.csdn.BlogItem;
import com.melletor.zuoden.csdn.JsoupUtil;
import com.melletor.zuoden.csdn.Page;
import com.melletor.zuoden.csdn.URLUtil;
import com.melletor.zuoden.utils.basic.HttpUtil;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.listview.LJListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, LJListView.IXListViewListener {

    private LJListView listView = null;
    private SystemMsgAdapter adapter = null;
    /**
     * The adapter reads this list directly, so MainTask changes it only inside a UI-thread
     * runnable.
     */
    private List<BlogItem> msgList = new ArrayList<BlogItem>();
    private Page page;
    private boolean isLoad = false;
    /**
     * Becomes false once a load-more finds the list already holding total items, and is set back
     * to true only by onRefresh.
     */
    private boolean hasMore = true;
    private int blogType = 0;
    /**
     * Message count read from the first response only, then compared against msgList.size() to
     * decide whether a loaded page is appended.
     */
    private int total = 0;
    /**
     * Lets only the first MainTask of this activity compute total, even when that first response
     * was null.
     */
    private boolean isInit = true;
    private static String BLOG_URL = "http://blog.csdn.net";
    /**
     * While true, the next successful fetch clears msgList before adding, so a refresh replaces
     * the rows instead of appending to them.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);

        listView = (LJListView) findViewById(R.id.ptrl_system_msg);
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar)));
        listView.getListView().setDividerHeight(1);
        listView.setPullLoadEnable(true, "共5条数据");
        listView.setPullRefreshEnable(true);
        listView.setIsAnimation(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        page = new Page();
        page.setPageStart();
        adapter = new SystemMsgAdapter();
        listView.setAdapter(adapter);

        setCenterString("系统消息");
        showLoadingView(true);

        getBlogContents();

        // Runs right after the fetch is started, not after it finishes, because MainTask is
        // asynchronous.
        getLocalData().setSystemMsgInit(false);

    }

    /**
     * 停止刷新或加载更多数据
     */
    private void onLoad(final int updateCount) {
        // List view calls must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes how many items were just added, or 0 when none were.
                listView.setCount(updateCount);
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // List view positions are shifted down by one, so position 1 maps to msgList index 0;
        // position 0 also maps to index 0.
        if (pos >= 1)
            pos = pos - 1;

        // Positions past the end of msgList do nothing.
        if (msgList.size() > pos) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BlogItem", msgList.get(pos));
            ViewUtils.startActivity(getActivity(), MsgDetailActivity.class, bundle);
        }
    }

    /**
     * 获取消息总数
     */
    private void getTotal(String html) {
        total = JsoupUtil.getBlogContentsTotal(html);
    }

    private void getBlogContents() {
        // Resets the page counter so a later onLoadMore counts from the first page again.
        page.setPageStart();
        new MainTask().execute(URLUtil.getRefreshBlogListURL(blogType), "refresh");
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // The page advances before the URL is built, so the first load-more requests the page
            // after the start page.
            page.addPage();
            new MainTask().execute(URLUtil.getBlogListURL(blogType, page.getCurrentPage()), "load");
        } else {
            // No request is made, and the footer just stops with a count of 0.
            onLoad(0);
        }
    }

    @Override
    public void onRefresh() {
        isFirstLoad = true;
        hasMore = true;
        getBlogContents();
    }

    public String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    class SystemMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_system_msg_item, null);
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_system_msg_item_title);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_system_msg_item_time);
                vh.tvContent = (TextView) convertView.findViewById(R.id.tv_system_msg_item_content);
                vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_system_msg_cover);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            BlogItem msgInfor = msgList.get(pos);
            vh.tvTitle.setText(msgInfor.getTitle());
            vh.tvTime.setText(msgInfor.getDate());

            String content = msgInfor.getContent();
            if (content.startsWith("http://")) {
                if (content.endsWith("..."))
                    content = content.substring(0, content.lastIndexOf("..."));
                vh.ivCover.setVisibility(View.VISIBLE);
                // Views are recycled, so the text is cleared here and the image hidden in the
                // other branch, or a reused row would keep the old row's content.
                vh.tvContent.setText("");
                ImageLoader.getInstance().displayImage(content, vh.ivCover, getImageOptions());
            } else {
                vh.ivCover.setVisibility(View.GONE);
                vh.tvContent.setText(content);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tvTitle = null;
            public TextView tvTime = null;
            public TextView tvContent = null;
            public ImageView ivCover = null;
        }
    }

    private class MainTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the URL and params[1] is "refresh" or "load", which chooses how the
            // results are merged.
            String html = HttpUtil.httpGet(params[0]);
            if (isInit) {
                isInit = false;
                getTotal(html);
            }
            // Result codes: 1 means no response, 2 means nothing was parsed, 3 means a refresh
            // added items and 4 means a load-more added items.
            if (html == null) {
                return 1;
            }
            final List<BlogItem> list = JsoupUtil.getBlogItemList(blogType, html);
            if (list.size() == 0) {
                return 2;
            } else {
                // msgList backs the adapter, so it changes on the UI thread, where the adapter is
                // told at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            if (msgList != null && msgList.size() > 0)
                                msgList.clear();
                        }
                        if (params[1].equals("refresh")) {
                            msgList.addAll(list);
                            onLoad(list.size());
                        } else {
                            // Example: with total 25 and 20 items held, the page is appended; with
                            // 25 held, it is dropped and hasMore turns false, though the page
                            // counter has already moved on.
                            if (total > msgList.size()) {
                                msgList.addAll(list);
                                onLoad(list.size());
                                hasMore = true;
                            } else {
                                onLoad(0);
                                hasMore = false;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                return params[1].equals("refresh") ? 3 : 4;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The adapter is notified before the result is handled.
            adapter.notifyDataSetChanged();
            // onPostExecute runs on the UI thread, so the views can be changed here directly.
            switch (result) {
                // A missing response closes the whole activity, whether it came from a refresh or
                // from a load-more.
                case 1:
                    showToast("网络信号不佳");
                    finish();
                    break;
                // Shows the no-data view whenever a page parses to no items, even if earlier pages
                // are still listed.
                case 2:
                    onLoad(0);
                    showLoadingView(false);
                    showNoDataView("没有找到相关信息哦~");
                    break;
                case 3:
                    showLoadingView(false);
                    break;
                case 4:
                    showLoadingView(false);
                    adapter.getCount();
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }

    }
}
