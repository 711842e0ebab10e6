/*
 * Shows a pull-to-refresh list of purchase requests and opens a detail dialog for a tapped row.
 * onCreate binds views in getViews, which configures the LJListView, registers this activity as
 * its refresh and load-more listener and calls onFresh. initViews then attaches a BuyAdapter built
 * on buyList. Both onRefresh and onLoadMore post a Runnable to mHandler that runs two seconds
 * later on the main thread, fills buyList through getData, notifies the adapter and ends the pull
 * state in onLoad. buyList is the one list shared by the adapter, getData and onItemClick, so it
 * is changed in place and never reassigned.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.BuyAdapter;
import com.melletor.zuoden.entity.BuyInfor;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.dialog.BuyDetailDialog;
import com.melletor.zuoden.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		LJListView.IXListViewListener {

	private LJListView listView = null;
	private View categoryView = null;
	private TextView tvCategory = null;
	
	private BuyDetailDialog detailDialog = null;
	
	private BuyAdapter adapter = null;
	/**
	 * The adapter is built from this list, and later updates rely on notifyDataSetChanged, so it
	 * is cleared and refilled rather than replaced.
	 */
	private List<BuyInfor> buyList = new ArrayList<BuyInfor>();
	
	/**
	 * Static, so the count keeps growing across instances of this activity; onRefresh increments
	 * it before copying it into start.
	 */
	private static int refreshCnt = 0; 
	private Handler mHandler;
	
	/**
	 * Set from the refresh counter on each refresh; for example, the third refresh since the class
	 * loaded sets it to 3.
	 */
	private int start = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		
		getViews();
		initViews();
	}
	
	private void getViews() {
		listView = (LJListView) findViewById(R.id.ptrs_buy);
		categoryView = findViewById(R.id.view_buy_category);
		tvCategory = (TextView) findViewById(R.id.text_buy_category);
		
		// Transparent 2-pixel dividers leave a gap between rows without drawing a visible line.
		listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.getListView().setDividerHeight(2);
		listView.setPullLoadEnable(true, "凑5条数据");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(true);
		listView.setXListViewListener(this);
		// If onFresh starts a refresh, onRefresh posts to mHandler, so the handler is created
		// first; the two-second delay there also means adapter, created later in initViews, exists
		// by the time getData notifies it.
		mHandler = new Handler();
		listView.onFresh();
		
	}
	
	private void initViews() {
		setCenterString("求购");
		setRightText("求购发布");
		getRightView().setOnClickListener(this);
		
		categoryView.setOnClickListener(this);
		
		adapter = new BuyAdapter(getActivity(), buyList);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1: no network connection
			if (msg.what == -1) {
					showToast("无网络连接");
			}

		}
	};
	// Fills the list with sample entries
	private void getData() {
		// Each entry's issue time is set ahead of the current time by a fixed number of
		// milliseconds; for example, 99999999 ms on the third entry is about 27.8 hours.
		BuyInfor tempInfor = new BuyInfor();
		tempInfor.setTitle("需要美的高端电饭煲");
		tempInfor.setDesc("美的高端的电饭煲，可以煮饭、煮粥、炖汤，要节能的那种，白色，要在沃尔玛买，需要小票");
		tempInfor.setDistance("500");
		tempInfor.setServerCharge("5");
		tempInfor.setRequireTime("1小时30分钟");
		tempInfor.setRequirePrice("300");
		tempInfor.setIssueTime(System.currentTimeMillis() + 990090909L);
		tempInfor.setAddr("湖北省赤壁市金三角XXXXX停车场XXXXX路口XXXXX对面XXXXX旁边茂业百货三楼右边第三家金盾服饰专卖店");
		tempInfor.setName("张三");
		tempInfor.setTel("13000000000");
		tempInfor.setHead("http://t12.baidu.com/it/u=3742650776,361935925&fm=56");
		buyList.add(tempInfor);
		
		BuyInfor tempInfor2 = new BuyInfor();
		tempInfor2.setTitle("需要购买一条大头鱼");
		tempInfor2.setDesc("需要一条大头鱼，要杀好了的，除鱼头外其他切块，大概是8元一斤的那种，需要小票");
		tempInfor2.setDistance("800");
		tempInfor2.setServerCharge("15");
		tempInfor2.setRequireTime("30分钟");
		tempInfor2.setRequirePrice("15");
		tempInfor2.setIssueTime(System.currentTimeMillis() + 999990909L);
		tempInfor2.setAddr("湖北省赤壁市金三角XXXXX停车场XXXXX路口XXXXX对面XXXXX旁边茂业百货三楼右边第三家金盾服饰专卖店");
		tempInfor2.setName("王二麻子");
		tempInfor2.setTel("13000000000");
		tempInfor2.setHead("http://img1.touxiang.cn/uploads/20121226/26-025517_373.jpg");
		buyList.add(tempInfor2);
		
		BuyInfor tempInfor3 = new BuyInfor();
		tempInfor3.setTitle("需要25kg的香米一袋");
		tempInfor3.setDesc("沃尔玛超市的金龙鱼大米，25KG大袋装的那种，大概10块一斤的");
		tempInfor3.setDistance("1000");
		tempInfor3.setServerCharge("50");
		tempInfor3.setRequireTime("1小时");
		tempInfor3.setRequirePrice("250");
		tempInfor3.setIssueTime(System.currentTimeMillis() + 99999999L);
		tempInfor3.setAddr("湖北省赤壁市北站售票厅");
		tempInfor3.setName("蔡依林");
		tempInfor3.setTel("13000000000");
		tempInfor3.setHead("http://img4.imgtn.bdimg.com/it/u=3665011452,1349903630&fm=90&gp=0.jpg");
		buyList.add(tempInfor3);
		
		// The same three objects are appended ten more times, so each call adds 13 rows that share
		// only three BuyInfor instances, and changing one object changes every row that refers to
		// it.
		buyList.add(tempInfor);
		buyList.add(tempInfor2);
		buyList.add(tempInfor3);
		buyList.add(tempInfor);
		buyList.add(tempInfor2);
		buyList.add(tempInfor3);
		buyList.add(tempInfor);
		buyList.add(tempInfor2);
		buyList.add(tempInfor3);
		buyList.add(tempInfor);
		
		adapter.notifyDataSetChanged();
	}
	
	private void showPopupWindow(int width, int height) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the list's header row. A new dialog is built on every tap.
		detailDialog = new BuyDetailDialog(getActivity());
		detailDialog.showDetail(listView, buyList.get(position - 1));
	}

	private void onLoad() {
		// Runs at the end of both delayed Runnables, so it stops both refresh and load-more,
		// whichever is active, before setting the count and the refresh-time text.
		listView.setCount(10);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clearing before getData means a finished refresh always leaves exactly 13 rows.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				start = ++refreshCnt;
				buyList.clear();
				getData();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		// No clear here, so each load-more appends another 13 rows: one refresh followed by two
		// load-mores leaves 39.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000L);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference with the views whose click listeners were set to this activity in
		// initViews.
		if (v == getRightView()) {
			ViewUtils.startActivity(getActivity(), BuyIssueActivity.class, null);
		} else if (v == categoryView) {
			showPopupWindow(v.getWidth(), 0);
		}
	}
}
