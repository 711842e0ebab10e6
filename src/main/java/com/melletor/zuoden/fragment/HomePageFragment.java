/*
 * Home screen fragment that shows a pager of two category pages with dot indicators above a
 * pull-to-refresh list of nearby recommended shoppers. A request is sent with the stored location,
 * and replies arrive on the fragment's Handler, which fills recommandList, advances curPageNum and
 * toggles the loading, list and no-shopper header views. Pull-down refresh resets paging through
 * onRefresh, and pull-up continues it through onLoadMore while hasMore holds. Header views are
 * built in onCreateView, and the list adapter is attached later in onActivityCreated.
 */
package com.melletor.zuoden.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.AccountActivity;
import com.melletor.zuoden.activity.CaptureActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.MyShopperActivity;
import com.melletor.zuoden.activity.SearchActivity;
import com.melletor.zuoden.activity.ShopperHomeActivity;
import com.melletor.zuoden.activity.ShopperIdentifyAct;
import com.melletor.zuoden.adapter.ShopperAdapter;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ClearEditText;
import com.melletor.zuoden.view.HintView;
import com.melletor.zuoden.view.MyViewPager;
import com.melletor.zuoden.view.dialog.LocationDialog;
import com.melletor.zuoden.view.listview.LJListView;
import com.melletor.zuoden.view.listview.SwingBottomInAnimationAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页类
 */
public class HomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		LJListView.IXListViewListener, View.OnClickListener, HintView.OnHintListener, ViewPager.OnPageChangeListener {

	private View parentView = null;
	private LJListView listView = null;
	private ShopperAdapter adapter = null;
	private TextView tvHintOper = null;// 提示信息
	private View headerView = null;
	private MyViewPager viewPager = null;
	private LinearLayout viewIndicator = null;
	private ClearEditText cetSearch = null;// 搜索框
	private ImageView ivQrcode = null;
	private TextView tvLocation = null;
	private View titleView = null;

	private View hintView = null;
	private View loadingView = null;
	private View shopperNearView = null;
	private View noShopperHintView = null;
	private View viewLine = null;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();// 存储分类页面

	private CategoryAdapter categoryAdapter = null;
	private List<ImageView> indicatorItemViews = new ArrayList<ImageView>();

	private HttpHelper httpHelper = null;

	private int curPageNum = 1;// 当前页码
	private int index = 0;// 广告位移标志
	private boolean hasMore = false;// 加载更多？
	/**
	 * Set true only by onRefresh; while false, becoming visible starts a refresh.
	 */
	private boolean isLoaded = false;// 首页是否加载
	/**
	 * Lets only the first GET_SHOPPER_LIST message of the fragment's life show the loading view.
	 */
	private boolean isInit = true;
	/**
	 * Set again by each refresh so the next successful reply replaces the list instead of
	 * appending to it.
	 */
	private boolean isFirstLoad = true;
	// 推荐商户信息列表
	private List<ShopperInfor> recommandList = new ArrayList<ShopperInfor>();

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public static HomePageFragment newInstance() {
		return new HomePageFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header must exist before listView.addHeader, and the adapter is set only later in
		// onActivityCreated.
		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_page, container, false);
		titleView = parentView.findViewById(R.id.view_home_page_title);
		listView = (LJListView) parentView.findViewById(R.id.ljlv_home_page);
		cetSearch = (ClearEditText) parentView
				.findViewById(R.id.cet_search_input);
		tvLocation = (TextView) parentView.findViewById(R.id.tv_search_top_left);
		ivQrcode = (ImageView) parentView.findViewById(R.id.iv_search_top_right);

		// 设置监听器
		cetSearch.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		ivQrcode.setOnClickListener(this);

		initHeaderViews();
		listView.addHeader(headerView);

		listView.setOnItemClickListener(this);
		listView.getListView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.getListView().setDividerHeight(2);
		listView.setPullLoadEnable(true, "共5条数据");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(true);
		listView.setXListViewListener(this);
		listView.showFootView(false);

		// Loads page 1 at once only when already visible; otherwise setUserVisibleHint starts
		// loading once the page is shown.
		if (getUserVisibleHint()) {
			getData(curPageNum);
		}
		updateCurrentPos();
		return parentView;
	}

	/**
	 * Asks the list widget to begin a refresh; used by the visibility hook and the hint view's
	 * retry callback.
	 */
	public void startGetShoppers() {
		listView.onFresh();
	}

	/**
	 * 获取商户信息
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// listView is null until onCreateView has run, so a hint that arrives earlier loads
		// nothing; isLoaded stops repeat loads on later visibility changes.
		if (isVisibleToUser) {
			if (listView != null && !isLoaded) {
				startGetShoppers();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list is passed in rather than copied, so later addAll calls on recommandList plus
		// notifyDataSetChanged are what update the rows.
		adapter = new ShopperAdapter(getActivity(), recommandList);
		adapter.setListView(listView);

		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setListView(listView.getListView());

		listView.setAdapter(swingBottomInAnimationAdapter);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 刷新当前位置
	 */
	public void updateCurrentPos() {
		// Removes every occurrence of 市 from names of three or more characters, so a
		// three-character name ending in it shows as two characters, while a two-character name
		// stays whole; a trailing space is added for display.
		String cityName = getLocalData().getLocation().getCity();
		if(cityName.length()>=3){
			if (cityName.contains("市")) {
				cityName = cityName.replace("市", "");
			}
		}
		if (!TextUtils.isEmpty(cityName)) {
			tvLocation.setText(cityName + " ");
		}
	}

	/**
	 * 
	 * @param pageNum
	 *            页码
	 */
	private void getData(int pageNum) {
		// The distance is a fixed string; only the page number varies between calls.
		getShopperList("10000000", pageNum + "");
	}

	/**
	 * 获取商户列表
	 */
	private void getShopperList(String distance, String pageNum) {
		String locLat = getLocalData().getLocation().getLat();
		String locLon = getLocalData().getLocation().getLon();
		// One helper is created lazily and reused, bound to this fragment's handler so replies
		// come back through handleMessage.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(handler, getActivity());
		}
		setHttpHelper(httpHelper);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lng", locLon));
		params.add(new BasicNameValuePair("lat", locLat));
		params.add(new BasicNameValuePair("distance", distance));
		params.add(new BasicNameValuePair("pageNo", pageNum));
		// pageSize is fixed at 150 while the reply handler judges whether more pages exist against
		// 15.
		params.add(new BasicNameValuePair("pageSize", "150"));
		httpHelper.startHttp(HttpType.GetShopperList, params);
	}

	// 处理网络返回信息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: no network hides the hint area, stops the list's spinners and shows a
			// toast; the advert failure only shows a toast.
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {// 无网络连接
				hintView.setVisibility(View.GONE);
				onLoad(0);
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.GET_HOME_ADVER_FAIL) {// 返回数据错误
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "获取数据失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.GET_SHOPPER_LIST) {// 开始加载，首次显示加载视图
				// GET_SHOPPER_LIST marks a request start; only the first one ever shows the
				// loading view.
				if (isInit) {
					isInit = false;
					showLoadingView(true);
				}

			} else if (msg.what == HttpMsg.GET_SHOPPER_LIST_SUCCESS) {// 推荐商户列表返回
				// First reply after a refresh clears the old rows and swaps the loading view for
				// the hint area.
				if (isFirstLoad) {
					isFirstLoad = false;
					recommandList.clear();
					showLoadingView(false);
				}
				List<ShopperInfor> tempList = (List<ShopperInfor>) msg.obj;
				int tempSize = tempList.size();
				// Example: a page of 20 sets hasMore and moves curPageNum from 1 to 2; a page of 8
				// ends paging and leaves curPageNum unchanged.
				if (tempSize > 0) {
					if (tempSize < 15) {
						hasMore = false;
					} else {
						hasMore = true;
						curPageNum++;
					}
					recommandList.addAll(tempList);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page ends paging as well.
					hasMore = false;
				}
				// Fewer than 15 rows in total also ends paging, and an empty list shows the
				// no-shopper hint; any rows at all hide it again below.
				if (recommandList.size() < 15) {
					hasMore = false;
					if (recommandList.size() == 0) {
						showNoShopperHint(true);
					}
				}
				onLoad(0);
				if (recommandList.size() > 0) {
					showNoShopperHint(false);
				}
			} else if (msg.what == HttpMsg.GET_SHOPPER_LIST_FAIL) {// 获取推荐商户失败
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "获取数据失败";
				}
				showToast(error);
				onLoad(0);
			}

		}
	};

	/**
	 * listview停止刷新或加载更多
	 * 
	 * @param updateCount
	 *            本次加载数据条数
	 */
	private void onLoad(int updateCount) {
		// Every caller in this class passes 0; this stops both refresh and load-more animations
		// whichever one is running.
		listView.setCount(updateCount);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Swaps the nearby-shoppers header and divider for the empty hint; the action text depends on
	 * whether the stored user is already a shopper.
	 */
	private void showNoShopperHint(boolean visiable) {
		if (visiable) {
			shopperNearView.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			noShopperHintView.setVisibility(View.VISIBLE);
			if (getLocalData().isShopper()) {
				tvHintOper.setText("立即加入");
			} else {
				tvHintOper.setText("立即开通");
			}
		} else {
			viewLine.setVisibility(View.VISIBLE);
			shopperNearView.setVisibility(View.VISIBLE);
			noShopperHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Loading and hint views are mutually exclusive: showing one always hides the other.
	 */
	private void showLoadingView(boolean visiable) {
		if (visiable) {
			loadingView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * item单击事件，显示商户主页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is reduced by 2 to index recommandList, so the first data row is
		// expected at position 2.
		ShopperInfor tempInfor = recommandList.get(position - 2);
		// Only a stored shopper id equal to the tapped row's id opens the user's own shop screen;
		// any other case, including no stored id, opens the public shopper home with the full row
		// object.
		String tempId = getLocalData().getShopperId();
		if(!TextUtils.isEmpty(tempId)){
			if(tempId.equals(tempInfor.getId())){
				Bundle bundle = new Bundle();
				bundle.putString("ShopperId", tempId);
				ViewUtils.startActivity(getActivity(), MyShopperActivity.class, bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putSerializable("ShopperInfor", tempInfor);
				ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class,
						bundle);
			}
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("ShopperInfor", tempInfor);
			ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class,
					bundle);
		}
	}

	/**
	 * listview下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		// Resets paging to page 1 and marks the list for replacement; isLoaded stops later
		// visibility changes from starting another refresh.
		isFirstLoad = true;
		curPageNum = 1;
		hasMore = true;
		isLoaded = true;
		getData(curPageNum);
	}

	@Override
	public void onLoadMore() {
		// With no more pages no request is sent; the load-more spinner is just stopped.
		if (hasMore) {
			getData(curPageNum);
		} else {
			onLoad(0);
		}
	}

	/**
	 * 初始化头部view
	 */
	private void initHeaderViews() {
		// Inflated with no parent, so the list header supplies the layout params when it is added.
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_home_header, null);
		viewPager = (MyViewPager) headerView.findViewById(R.id.vp_home_adver);
		viewIndicator = (LinearLayout) headerView
				.findViewById(R.id.view_home_header_indicator);

		hintView = headerView.findViewById(R.id.view_home_header_hint);
		loadingView = headerView.findViewById(R.id.view_home_header_loading);
		shopperNearView = headerView.findViewById(R.id.view_home_header_near);
		noShopperHintView = headerView
				.findViewById(R.id.view_home_page_hint_no_data);
		viewLine = headerView.findViewById(R.id.view_home_header_line);
		tvHintOper = (TextView) headerView
				.findViewById(R.id.tv_home_page_hint_operation);
		tvHintOper.setOnClickListener(this);
		categoryAdapter = new CategoryAdapter(getChildFragmentManager());
		viewPager.setAdapter(categoryAdapter);
		viewPager.setOnPageChangeListener(this);
		// Cleared first so a re-created view still holds exactly two category pages, with
		// arguments 0 and 1.
		fragmentList.clear();
		fragmentList.add(new CategoryFragment(0));
		fragmentList.add(new CategoryFragment(1));
		updateAdverViews();
	}

	/**
	 * Pages come straight from fragmentList, so its size is the page count and positions map
	 * one-to-one onto its entries.
	 */
	class CategoryAdapter extends FragmentPagerAdapter {

		public CategoryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clears the support Fragment's private child manager field by reflection after detach; if
		// the field is missing or cannot be set, the error is rethrown unchecked.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 为每个分类页面创建指示器
	 */
	public void updateAdverViews() {
		// Adds one dot per category page with 5-pixel side margins, turning the first on to match
		// the pager's starting page; dots are appended to viewIndicator without removing existing
		// ones.
		indicatorItemViews.clear();
		for (int i = 0; i < fragmentList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(lp);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.style_indicator_on);
			} else {
				iv.setBackgroundResource(R.drawable.style_indicator_off);
			}
			viewIndicator.addView(iv);
			indicatorItemViews.add(iv);
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns every dot off; relies on indicatorItemViews holding one view per entry of
	 * fragmentList.
	 */
	private void resetIndicator() {
		for (int i = 0; i < fragmentList.size(); i++) {
			indicatorItemViews.get(i).setBackgroundResource(
					R.drawable.style_indicator_off);
		}
	}

	/**
	 * Called on page selection, so pos must be a valid page index from the pager.
	 */
	private void updateIndicator(int pos) {
		resetIndicator();
		indicatorItemViews.get(pos).setBackgroundResource(
				R.drawable.style_indicator_on);
	}

	private void showLocationDialog() {
		LocationDialog locationDialog = new LocationDialog(getActivity());
		// The dialog is shown with a vertical offset of minus the title bar's bottom edge after a
		// dip-to-pixel conversion.
		locationDialog.showAsPullUp(titleView, 0,
				-StringUtils.dip2px(getActivity(), titleView.getBottom()));
	}

	@Override
	public void onClick(View v) {
		// The hint action opens the shop screen for shoppers and the shopper identification screen
		// for other logged-in users; logged-out users get an alert with this fragment as listener.
		if (v == tvHintOper) {
			if (MyApplication.isLogin) {
				if (getLocalData().isShopper()) {
					ViewUtils.startActivity(getActivity(),
							MyShopperActivity.class, null);
				} else {
					ViewUtils.startActivity(getActivity(),
							ShopperIdentifyAct.class, null);
				}
			} else {
				showAlertDialog(getActivity(), this, null,
						"您还未登录，请先登录");
			}
		} else if (v.getId() == R.id.btn_my_alert_right) {
			ViewUtils.startActivity(getActivity(), AccountActivity.class, null);
			dismissDialog();
		} else if (v == cetSearch) {
			ViewUtils.startActivity(getActivity(), SearchActivity.class, null);
		} else if (v == ivQrcode) {
			ViewUtils.startActivity(getActivity(), CaptureActivity.class, null);
		} else if (v == tvLocation) {
			showLocationDialog();
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the dot indicators in step with the visible category page.
	 */
	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	/**
	 * Retry from the hint view takes the same path as the first visible load.
	 */
	@Override
	public void onHintRefresh() {
		startGetShoppers();
	}

}
