/*
 * Shows the current shopper's orders of one status as a paged pull-to-refresh list. A request
 * starts when the view is built while the fragment is visible, or later when setUserVisibleHint
 * reports it visible. getData maps the status to a code, and getOrderList sends it with the page
 * number and a page size of 15 through an HttpHelper. That helper is given handler, which receives
 * start, success and failure messages. On success it appends each page to orderList, updates
 * totalCount, hasMore and curPageNum, and ends the list animations through onLoad. BusinessAdapter
 * draws each order and runs countdowns on waiting orders only while its timers are on.
 */
package com.melletor.zuoden.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BusinessDetailAct;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.network.HttpResult;
import com.melletor.zuoden.utils.basic.DateUtils;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.TimeView;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BusinessFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, LJListView.IXListViewListener {
	private View parentView = null;
	private LJListView listView = null;
	private View loadingView = null;
	private TextView tvHint = null;
	private BusinessAdapter adapter = null;
	/**
	 * Backing list for the adapter. It is cleared on the first successful reply after a first load
	 * or refresh, and grows by one page with each later success.
	 */
	private List<OrderInfor> orderList = new ArrayList<OrderInfor>();

	/**
	 * Kept in the arguments as well, so a fragment the system recreates with the no-argument
	 * constructor gets it back in onCreateView.
	 */
	private OrderInfor.OrderStatus orderStatus = null;

	// 记录总条数
	private int totalCount = 0;
	private boolean hasMore = false;
	/**
	 * Page to request next. It starts at 1 and advances only after a successful page that leaves
	 * more orders to fetch.
	 */
	private int curPageNum = 1;
	/**
	 * Set once a request has been made, so later visibility changes do not reload the list.
	 */
	private boolean isLoaded = false;
	/**
	 * When true, the next successful reply clears orderList before appending, so fresh data
	 * replaces the old rows.
	 */
	private boolean isFirstLoad = true;
	/**
	 * True until the first request-start message, which is the only one that shows the loading
	 * view.
	 */
	private boolean isInit = true;

	public BusinessFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold OrderStatus, as the status constructor and newInstance set them.
		// A fragment built with the no-argument constructor and no arguments throws
		// NullPointerException here.
		orderStatus = (OrderInfor.OrderStatus) getArguments().getSerializable("OrderStatus");
		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_business, null);
		listView = (LJListView) parentView.findViewById(R.id.ptrl_business);

		tvHint = (TextView) parentView.findViewById(R.id.tv_business_hint);
		loadingView = parentView
				.findViewById(R.id.view_business_loading);

		listView.getListView().setDivider(
				new ColorDrawable(getResources().getColor(
						R.color.transparent)));
		listView.getListView().setDividerHeight(
				StringUtils.dip2px(getActivity(), 1));
		listView.getListView().setSelector(
				getResources().getDrawable(R.color.transparent));

		listView.setVerticalScrollBarEnabled(false);
		listView.setPullLoadEnable(true, "共5条数据");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(true);
		listView.setXListViewListener(BusinessFragment.this);
		// The footer stays hidden until a reply shows there are more pages.
		listView.showFootView(false);
		listView.setOnItemClickListener(BusinessFragment.this);
		// The tab that is shown loads as soon as its view exists. The other tabs wait until
		// setUserVisibleHint reports them visible.
		if (getUserVisibleHint()) {
			startGetOrderList();
		}

		initTopIndicator();
		return parentView;
	}

	private void initTopIndicator() {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText("交易信息");
		text.setTextSize(20 * getResources().getDisplayMetrics().density);
		text.setPadding(20, 20, 20, 20);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(text);
	}

	public BusinessFragment(OrderInfor.OrderStatus status) {
		super();
		this.orderStatus = status;
		Bundle args = new Bundle();
		args.putSerializable("OrderStatus", status);
		setArguments(args);
	}

	public static BusinessFragment newInstance(OrderInfor.OrderStatus status) {
		return new BusinessFragment(status);
	}

	private void showLoadingView(boolean isVisiable) {
		if (isVisiable) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void showHintView(boolean isVisiable) {
		if (isVisiable) {
			tvHint.setVisibility(View.VISIBLE);
		} else {
			tvHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// listView is null when this runs before onCreateView. The request then waits for
		// onCreateView, which checks getUserVisibleHint itself.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (listView != null && !isLoaded) {
				getData(curPageNum);
				isFirstLoad = true;
				isLoaded = true;
			}
		}
	}

	/**
	 * Clears the rows at once and requests page 1 again. It needs onActivityCreated to have built
	 * the adapter.
	 */
	public void updateData() {
		orderList.clear();
		adapter.notifyDataSetChanged();
		curPageNum = 1;
		getData(curPageNum);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The adapter is created here, after onCreateView has built listView.
		adapter = new BusinessAdapter();
		listView.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}

	private void getOrderList(String status, String pageNum) {
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopperId", getLocalData()
				.getShopperId()));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("pageNo", pageNum));
		// With a page size of 15 and 40 orders, page 1 brings 15, page 2 brings the total to 30,
		// and page 3 brings the last 10.
		params.add(new BasicNameValuePair("pageSize", "15"));
		httpHelper.startHttp(HttpType.GetBusinessList, params);
		// Registered so that BaseFragment.onPause stops it. A newer request replaces the tracked
		// one.
		setHttpHelper(httpHelper);
	}

	public void startGetOrderList() {
		if (!isLoaded) {
			getData(curPageNum);
			isLoaded = true;
		}
	}

	private void getData(int pageNum) {
		// NEW, WAIT, FINISH and CANCEL map to status codes 00 to 03. A null or other status sends
		// no request, so the list stays empty.
		if (orderStatus == OrderInfor.OrderStatus.NEW) {
			getOrderList("00", pageNum + "");
		} else if (orderStatus == OrderInfor.OrderStatus.WAIT) {
			getOrderList("01", pageNum + "");
		} else if (orderStatus == OrderInfor.OrderStatus.FINISH) {
			getOrderList("02", pageNum + "");
		} else if (orderStatus == OrderInfor.OrderStatus.CANCEL) {
			getOrderList("03", pageNum + "");
		}
	}

	public void stopAllTimer() {
		adapter.stopAllTimer();
	}

	public void startAllTimer() {
		adapter.startAllTimer();
	}

	public void refreshInfor() {
		listView.onFresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one: position 0 maps to no order and is ignored, and position 1
		// opens the first order in orderList.
		int tempPos = position - 1;
		if (tempPos >= 0 && orderList.size() > tempPos) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("OrderInfor", orderList.get(tempPos));
			ViewUtils.startActivity(getActivity(), BusinessDetailAct.class,
					bundle, 0);
			// Countdowns stay stopped while the detail screen is open, until startAllTimer turns
			// them back on.
			adapter.stopAllTimer();
		}
	}

	class BusinessAdapter extends BaseAdapter {
		/**
		 * Shared holder slot, reassigned on every getView call.
		 */
		private ViewHolder vh = null;
		/**
		 * Starts false, so waiting orders show no running countdown until startAllTimer is called.
		 */
		private boolean isTimeRunning = false;

		public BusinessAdapter() {
		}

		public void startAllTimer() {
			if (!isTimeRunning) {
				isTimeRunning = true;
				// Redrawing every row makes getView restart or stop each waiting order's countdown
				// according to the new flag.
				adapter.notifyDataSetChanged();
			}
		}

		public void stopAllTimer() {
			if (isTimeRunning) {
				isTimeRunning = false;
				adapter.notifyDataSetChanged();
			}
		}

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
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_business_item, null);

				vh.tvOne = (TimeView) convertView
						.findViewById(R.id.tv_business_item_one);
				vh.tvTwo = (TextView) convertView
						.findViewById(R.id.tv_business_item_two);
				vh.tvThree = (TextView) convertView
						.findViewById(R.id.tv_business_item_three);
				vh.tvFour = (TextView) convertView
						.findViewById(R.id.tv_business_item_four);
				vh.tvFourSub = (TextView) convertView
						.findViewById(R.id.tv_business_item_four_sub);
				vh.tvFive = (TextView) convertView
						.findViewById(R.id.tv_business_item_five);
				vh.remainTime = convertView
						.findViewById(R.id.view_remain_time);

				vh.tvFour.setText("收货地址：");

				// 超时回调只作用于本行的计时控件
				final TimeView timeView = vh.tvOne;
				// Attached once per inflated row view, and kept with that view when it is recycled
				// for another order.
				vh.tvOne.setOnTimeOutListener(new TimeView.OnTimeOutListener() {
					@Override
					public void onTimeOut() {
						timeView.stop();
						timeView.setText("已超时");
						timeView.setTextColor(getActivity().getResources()
								.getColor(R.color.text_blue_off));
					}
				});

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			OrderInfor infor = orderList.get(pos);
			// Only waiting orders show the remaining-time area. Other statuses hide it.
			if (infor.getStatus() == OrderInfor.OrderStatus.WAIT) {
				vh.remainTime.setVisibility(View.VISIBLE);
				vh.tvOne.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				// A live order restarts its countdown from getRemainTime while timers run. An
				// order already past its time shows the timeout text in the blue-off color
				// instead.
				if (!infor.isTimeOut()) {
					if (isTimeRunning) {
						vh.tvOne.setOrgTime(infor.getRemainTime());
					} else {
						vh.tvOne.stop();
					}
				} else {
					vh.tvOne.stop();
					vh.tvOne.setText("已超时");
					vh.tvOne.setTextColor(getActivity().getResources()
							.getColor(R.color.text_blue_off));
				}
			} else {
				vh.remainTime.setVisibility(View.GONE);
			}

			vh.tvTwo.setText(StringUtils.setColorText(
					"订  单  号：" + infor.getOrderNum(), infor.getOrderNum(),
					1, getActivity().getResources().getColor(
							R.color.text_black_mid)));
			vh.tvThree.setText(DateUtils.getStringTime(infor.getOrderTime()));
			vh.tvFive.setText(infor.getOrderDesc());

			// 地址
			vh.tvFourSub.setText(infor.getRecvAddr().getAddr());
			return convertView;
		}

		private class ViewHolder {
			TimeView tvOne = null;
			TextView tvTwo = null;
			TextView tvThree = null;
			TextView tvFour = null;
			TextView tvFourSub = null;
			TextView tvFive = null;
			View remainTime = null;
		}
	}

	/**
	 * Ends both the refresh and load-more animations, and passes how many rows the last reply
	 * added.
	 */
	private void onLoad(int updateCount) {
		listView.setCount(updateCount);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 with isFirstLoad set makes the reply replace the list instead of
		// extending it.
		isFirstLoad = true;
		curPageNum = 1;
		isLoaded = true;
		getData(curPageNum);
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			getData(curPageNum);
		} else {
			// With no more pages, onLoad(0) only ends the load-more animation.
			onLoad(0);
		}
	}

	/**
	 * Created on the thread that builds the fragment, so messages run on that thread's looper and
	 * can touch the views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				// 网络连接失败
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.GET_BUSINESS_LIST) {
				// 请求开始
				if (curPageNum == 1) {
					listView.showFootView(false);
				}
				if (isInit) {
					isInit = false;
					showLoadingView(true);
				}
				showHintView(false);
			} else if (msg.what == HttpMsg.GET_BUSINESS_LIST_SUCCESS) {
				// 请求成功
				HttpResult httpResult = (HttpResult) msg.obj;
				totalCount = httpResult.getTotal();

				// The start message has already cleared isInit, so this hides the loading view
				// shown then.
				if (!isInit) {
					showLoadingView(false);
				}

				if (isFirstLoad) {
					isFirstLoad = false;
					orderList.clear();
					adapter.notifyDataSetChanged();
				}

				// Zero orders shows the hint. After a first load or refresh, orderList has just
				// been emptied above.
				if (totalCount == 0) {
					hasMore = false;
					showHintView(true);
					onLoad(0);
				} else {
					List<OrderInfor> tempList = (List<OrderInfor>) httpResult
							.getReuslt();
					int tempSize = tempList.size();
					orderList.addAll(tempList);
					adapter.notifyDataSetChanged();

					// Example with a total of 40: after pages 1 and 2, orderList holds 30, which
					// is less than 40, so hasMore stays true and curPageNum becomes 3. Page 3
					// brings it to 40, so hasMore turns false and the page stays at 3.
					if (orderList.size() < totalCount) {
						hasMore = true;
						curPageNum++;
					} else {
						hasMore = false;
					}
					// Passes this page's row count, not the list total.
					onLoad(tempSize);
				}
				listView.showFootView(hasMore);
			} else if (msg.what == HttpMsg.GET_BUSINESS_LIST_FAIL) {
				// 请求失败
				if (!isInit) {
					showLoadingView(false);
				}
				// The failure message carries a String error, and null or empty falls back to a
				// default text. orderList and curPageNum are left unchanged, so a retry asks for
				// the same page.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "获取数据失败";
				}
				showToast(error);
				onLoad(0);
			}
		}
	};
}
