/*
 * Hosts the four main pages in a ViewPager, with a bottom row of indicator buttons and a title
 * that updateIndicator keeps in step. The pages are created once and held in fragmentList, so
 * results and flags can call into them directly. Examples are refreshing the home page after a
 * location change and the personal page after a shopper application. MyApplication.isActOpen is
 * set while this screen is alive. For logged-in shoppers it asks the server for the number of new
 * orders, and the handler shows that number as the badge on the discover tab.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.fragment.ConcernFragment;
import com.melletor.zuoden.fragment.DiscoverFragment;
import com.melletor.zuoden.fragment.HomePageFragment;
import com.melletor.zuoden.fragment.PersonalFragment;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主界面：首页、收藏、发现、我的四个页面，底部为切换按钮
 */
public class MainActivity extends MyFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager viewPager = null;
	/**
	 * The three indicator arrays share their index order with fragmentList and titles: 0 home, 1
	 * concern, 2 discover, 3 personal.
	 */
	private View[] indicatorViews = new View[4];
	private ImageView[] ivIndicators = new ImageView[4];
	private TextView[] tvIndicators = new TextView[4];
	private TextView tvDiscoverHint = null; // 新订单数

	private HomePageFragment homePageFragment = null;
	private ConcernFragment concernFragment = null;
	private DiscoverFragment discoverFragment = null;
	private PersonalFragment personalFragment = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private String[] titles = { "首页", "收藏", "发现", "我的" };

	/**
	 * 535 checking new orders, 537 the number of new orders, 536 failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.CHECK_ORDER_SUCCESS) {
				// Only the success message is handled; its obj carries the count as a string,
				// which is parsed to an int here.
				updateNewOrderHint(Integer.parseInt((String) msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set before anything else, so LocationActivity knows not to start a second main screen.
		MyApplication.isActOpen = true;
		getViews();
		initViews();
	}

	private void getViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		tvDiscoverHint = (TextView) findViewById(R.id.view_main_discover);
		indicatorViews[0] = findViewById(R.id.view_main_indicator_one);
		indicatorViews[1] = findViewById(R.id.view_main_indicator_two);
		indicatorViews[2] = findViewById(R.id.view_main_indicator_three);
		indicatorViews[3] = findViewById(R.id.view_main_indicator_four);
		ivIndicators[0] = (ImageView) findViewById(R.id.iv_main_indicator_one);
		ivIndicators[1] = (ImageView) findViewById(R.id.iv_main_indicator_two);
		ivIndicators[2] = (ImageView) findViewById(R.id.iv_main_indicator_three);
		ivIndicators[3] = (ImageView) findViewById(R.id.iv_main_indicator_four);
		tvIndicators[0] = (TextView) findViewById(R.id.tv_main_indicator_one);
		tvIndicators[1] = (TextView) findViewById(R.id.tv_main_indicator_two);
		tvIndicators[2] = (TextView) findViewById(R.id.tv_main_indicator_three);
		tvIndicators[3] = (TextView) findViewById(R.id.tv_main_indicator_four);
	}

	private void initViews() {
		// This is the root screen, so the title bar's left button is hidden.
		getLeftBtn().setVisibility(View.GONE);

		homePageFragment = HomePageFragment.newInstance();
		concernFragment = ConcernFragment.newInstance();
		discoverFragment = DiscoverFragment.newInstance();
		personalFragment = PersonalFragment.newInstance();
		fragmentList.add(homePageFragment);
		fragmentList.add(concernFragment);
		fragmentList.add(discoverFragment);
		fragmentList.add(personalFragment);

		// 四个页面一直保留，其他界面可随时更新它们
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
		});
		viewPager.setOnPageChangeListener(this);
		for (View view : indicatorViews) {
			view.setOnClickListener(this);
		}
		// Starts on the home page; after that, onPageSelected keeps the indicators in step.
		updateIndicator(0);
	}

	/**
	 * 首页有自己的标题栏，其他页面显示页面名称
	 */
	private void updateIndicator(int pos) {
		// Only the selected index has its icon and text marked selected; the other three are
		// cleared.
		for (int i = 0; i < indicatorViews.length; i++) {
			ivIndicators[i].setSelected(i == pos);
			tvIndicators[i].setSelected(i == pos);
		}
		showTopView(pos != 0);
		setCenterString(titles[pos]);
	}

	private void updateNewOrderHint(int count) {
		tvDiscoverHint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 are capped in the badge text, so 120 shows as 99+; a count of zero or
		// less hides the badge.
		tvDiscoverHint.setText(count > 99 ? "99+" : count + "");
		// The discover page is told only once its view exists, since before that it has nothing to
		// update.
		if (discoverFragment.getView() != null) {
			discoverFragment.updateMsgHint(count);
		}
	}

	/**
	 * 登录后刷新与账号有关的页面：收藏列表在恢复或显示时重新加载
	 */
	public void updateAllDatas() {
		Constant.isConcernChanged = true;
	}

	/**
	 * 代购员查询待处理的新订单数
	 */
	public void checkNewOrder() {
		if (MyApplication.isLogin && getLocalData().isShopper()) {
			// A fresh HttpHelper is made for each check, and its replies arrive on handler.
			HttpHelper httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("shopperId", getLocalData().getShopperId()));
			httpHelper.startHttp(HttpType.CheckNewOrder, params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 位置改变后刷新首页；首页视图还未创建时，创建时会自己显示位置并加载
		if (MyApplication.isLocChanged) {
			// The flag is cleared before the refresh, so each location change is applied once.
			MyApplication.isLocChanged = false;
			if (homePageFragment.getView() != null) {
				homePageFragment.updateCurrentPos();
				homePageFragment.startGetShoppers();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) { // 登录或退出登录
				// Both login and logout refresh the account-related pages and check for new orders
				// again.
				updateAllDatas();
				checkNewOrder();
			} else if (requestCode == 2) { // 申请代购员成功
				personalFragment.updateShopperIdentify();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cleared so that the next location pick starts a new main screen.
		MyApplication.isActOpen = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < indicatorViews.length; i++) {
			if (v == indicatorViews[i]) {
				// Passing false jumps without the slide animation; the page change still reaches
				// onPageSelected, which updates the indicators.
				viewPager.setCurrentItem(i, false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}
}
