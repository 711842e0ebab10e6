/*
 * Shows a pull-to-refresh screen that lists ShopperInfor rows and sends taps to
 * ShopperHomeActivity. onCreate runs getViews to find the views and place the inflated list layout
 * inside the refreshable scroll view. It then runs initViews, which binds the adapter to
 * shopperList and fills that list. The adapter and getData share one list object, so rows appear
 * only after getData adds entries and calls notifyDataSetChanged. Tapping a row opens that row's
 * entry, while the title's right text opens the same screen in edit mode for the locally stored
 * shopper id.
 */
package com.melletor.zuoden.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.adapter.ShopperAdapter;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.MyScrollListView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代购员分类页面
 */
public class ServerActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	private PullToRefreshScrollView  ptrScrollView = null;
	private ScrollView               scrollView = null;
	private View                     contentView = null;
	private MyScrollListView         listView = null;
	
	private View                     categoryView = null;
	private TextView                 tvCategory = null;
	
	private ShopperAdapter            adapter = null;
	
	private List<ShopperInfor>       shopperList = new ArrayList<ShopperInfor>();
	
	/**
	 * Reacts only to the no-network message by showing a toast; any other message is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == HttpMsg.NO_NET_WORK_CONNECT){
				showToast("无网络连接");
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);
		getViews();
		initViews();
	}

	/**
	 * Must run before initViews, which uses listView, categoryView and the scroll view filled
	 * here.
	 */
	private void getViews(){
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrs_server);
		// The refreshable view is the inner ScrollView, and the list layout is added to it below
		// rather than to ptrScrollView itself.
		scrollView = ptrScrollView.getRefreshableView();
		
		categoryView = findViewById(R.id.view_server_category);
		tvCategory = (TextView) findViewById(R.id.text_server_category);
		
		// Inflated with no parent so it can be added to the scroll view by hand; listView comes
		// from this layout, not from the activity's own layout.
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_server_content, null);
		listView = (MyScrollListView) contentView.findViewById(R.id.lv_server_content);
		scrollView.addView(contentView);
		
		// Rows are separated by a 2-pixel gap drawn in the transparent color, not by a visible
		// line.
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.setDividerHeight(2);
	}
	
	private void initViews(){
		setCenterString("代购员");
		setRightText("我的服务");
		getRightView().setOnClickListener(this);
		categoryView.setOnClickListener(this);
		
		// The adapter keeps the same list that getData fills, which is why getData must notify it
		// after adding rows.
		adapter = new ShopperAdapter(getActivity(), shopperList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		getData();
	}
	
	/**
	 * Builds three entries in code and appends them repeatedly, so the list holds 15 rows but only
	 * three distinct objects; changing one entry changes every row that shares it.
	 */
	private void getData(){
		ShopperInfor tempInfor1 = new ShopperInfor();
		tempInfor1.setTitle("牛逼家电维修");
		tempInfor1.setDesc("电视机、冰箱、空调、微波炉、煤气炉、电饭煲等常用家电维修");
		tempInfor1.setDistance("<500米");
		tempInfor1.setType(ShopperInfor.ItemType.Server);
		tempInfor1.setServiceCharge(5);
		tempInfor1.setDeliverTime(90 * 60 * 1000);
		tempInfor1.setScore("80");
		tempInfor1.setTel("13500000000");
		tempInfor1.setHead("http://t12.baidu.com/it/u=3742650776,361935925&fm=56");
		shopperList.add(tempInfor1);
		
		ShopperInfor tempInfor2 = new ShopperInfor();
		tempInfor2.setTitle("专业门锁服务");
		tempInfor2.setDesc("开锁、修锁、换锁，各种门锁、出售各种高低端锁，上门服务，免上门费");
		tempInfor2.setDistance("<800米");
		tempInfor2.setType(ShopperInfor.ItemType.Server);
		tempInfor2.setServiceCharge(5.8f);
		tempInfor2.setDeliverTime(5800000);
		tempInfor2.setScore("85");
		tempInfor2.setHead("http://img1.touxiang.cn/uploads/20121226/26-025517_373.jpg");
		shopperList.add(tempInfor2);
		
		ShopperInfor tempInfor3 = new ShopperInfor();
		tempInfor3.setTitle("10KG优质金龙鱼大米");
		tempInfor3.setDesc("沃尔玛超市的金龙鱼大米，10KG大袋装，免费送货");
		tempInfor3.setDistance("<1000米");
		tempInfor3.setType(ShopperInfor.ItemType.Server);
		tempInfor3.setServiceCharge(12);
		tempInfor3.setDeliverTime(4400000);
		tempInfor3.setTel("13500000000");
		tempInfor3.setScore("90");
		tempInfor3.setHead("http://img4.imgtn.bdimg.com/it/u=3665011452,1349903630&fm=90&gp=0.jpg");
		shopperList.add(tempInfor3);
		
		shopperList.add(tempInfor2);
		shopperList.add(tempInfor2);
		
		shopperList.add(tempInfor1);
		shopperList.add(tempInfor2);
		shopperList.add(tempInfor3);
		shopperList.add(tempInfor1);
		shopperList.add(tempInfor2);
		shopperList.add(tempInfor3);
		shopperList.add(tempInfor1);
		shopperList.add(tempInfor2);
		shopperList.add(tempInfor3);
		shopperList.add(tempInfor1);
		
		// Sets the list's height from the row count, with 0 for the other value: 15 rows × 74 × 2
		// = 2220. The height is computed only here, so rows added elsewhere would not be covered
		// by it.
		ViewUtils.setViewParams(getActivity(), listView, 0, (shopperList.size() * 74 * 2));
		
		adapter.notifyDataSetChanged();
	}
	
	private void showPopupWindow(int width,int height){
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row opens the shop home of its own shop.
		Bundle bundle=new Bundle();
		// Positions map straight into shopperList; because entries repeat, several positions pass
		// the same object.
		bundle.putSerializable("ShopperInfor", shopperList.get(position));
		ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		// Opens ShopperHomeActivity with isEdit set and an entry that carries only the stored
		// shopper id, so that screen gets no title, description or other fields from this list.
		if(v == getRightView()){
			Bundle bundle=new Bundle();
			bundle.putBoolean("isEdit", true);
			ShopperInfor mine = new ShopperInfor();
			mine.setId(getLocalData().getShopperId());
			bundle.putSerializable("ShopperInfor", mine);
			ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class, bundle);
		}else if(v == categoryView){
			showPopupWindow(v.getWidth(), 0);
		}
	}
	
}
