/*
 * Shows one article chosen from a list: the header shows its title and date, and the body is
 * fetched from its link and parsed into Blog items for the adapter. MainTask downloads the page
 * with HttpUtil, parses it with JsoupUtil, and appends the items on the UI thread. When isPull is
 * set, the old items are cleared before the append. Pull to refresh reloads from the start. Load
 * more fetches again only while JsoupUtil does not report the last page.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melletor.zuoden.R;
import com.melletor.zuoden.csdn.Blog;
import com.melletor.zuoden.csdn.BlogDetailAdapter;
import com.melletor.zuoden.csdn.BlogItem;
import com.melletor.zuoden.csdn.JsoupUtil;
import com.melletor.zuoden.utils.basic.HttpUtil;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BaseActivity implements LJListView.IXListViewListener {
	private View headerView = null;
	private TextView tvTitle = null;
	private LJListView listView = null;
	private String url;
	private TextView tvDate = null;
	private BlogDetailAdapter blogDetailAdapter;
	private BlogItem blogItem = null;
	private List<Blog> blogList = new ArrayList<Blog>();
	/**
	 * Starts true so the first load clears the adapter; onRefresh sets it again, and the first
	 * successful append clears it.
	 */
	private boolean isPull = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);

		listView = (LJListView) findViewById(R.id.lv_msg_detail_content);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.article_detail_head, null);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_msg_detail_title);
		tvDate = (TextView) headerView.findViewById(R.id.tv_msg_detail_date);

		listView.addHeader(headerView);

		// 取消listview的分隔线
		listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// 设置分隔线距离
		listView.getListView().setDividerHeight(0);

		listView.setPullLoadEnable(true, "共5条数据");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(true);
		listView.setXListViewListener(this);
		listView.showFootView(false);

		blogDetailAdapter = new BlogDetailAdapter(this);
		listView.setAdapter(blogDetailAdapter);

		// The BlogItem extra is required, as its title, date and link are read at once.
		blogItem = (BlogItem) getIntent().getSerializableExtra("BlogItem");
		tvTitle.setText(blogItem.getTitle());
		tvDate.setText(blogItem.getDate());

		setCenterString("消息详情");

		url = blogItem.getLink();
		showLoadingView(true);
		new MainTask().execute(url, "first");
	}

	/**
	 * @desc 刷新加载
	 */
	private void onLoad(final int updateCount) {
		// Called from doInBackground, so the list view's refresh state is reset on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listView.setCount(updateCount);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime("刚刚");
			}
		});

	}

	/**
	 * 异步加载;底部加载更多;
	 * */
	private class MainTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] is the address and params[1] tells a first or refresh load ("first") from
			// a load more; a null page gives a failure code.
			String html = HttpUtil.httpGet(params[0]);
			if (html == null) {
				// 第一次加载失败则显示错误
				if (params[1].equals("first"))
					return 5;
				return 1;
			} else {
				final List<Blog> blogs = JsoupUtil.getContent(url, html);
				// 适配器的数据在UI线程中修改并立即通知
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 清空列表, 第一次加载以及刷新
						if (isPull) {
							isPull = false;
							blogDetailAdapter.clearList();
						}
						blogDetailAdapter.addList(blogs);
						blogDetailAdapter.notifyDataSetChanged();
					}
				});
				// The refresh and load-more indicators are stopped once parsing has finished and
				// the append has been queued on the UI thread.
				onLoad(0);

				if (params[1].equals("first"))
					return 3;
				else
					return 4;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 5 -- 第一次加载失败,网络信号不佳; 1 -- 非第一次加载失败
			// 3 -- 第一次加载成功; 4 -- 非第一次加载成功,加载下一页
			if (result == 5) {
				// Both failure codes show a message and close the screen; both success codes hide
				// the loading view and refresh the adapter.
				Toast.makeText(getApplicationContext(), "网络信号不佳", Toast.LENGTH_LONG).show();
				finish();
			} else if (result == 1) {
				showToast("获取数据失败~");
				finish();
			} else if (result == 3) {
				showLoadingView(false);
				blogDetailAdapter.notifyDataSetChanged();
			} else {
				showLoadingView(false);
				blogDetailAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onLoadMore() {
		// More is requested only while JsoupUtil's last-page flag is false; otherwise the call
		// does nothing.
		if (JsoupUtil.contentLastPage == false)
			new MainTask().execute(url, "not_first");
	}

	@Override
	public void onRefresh() {
		// Marks the next successful load to replace the current items instead of adding to them.
		isPull = true;
		new MainTask().execute(url, "first");
	}
}
