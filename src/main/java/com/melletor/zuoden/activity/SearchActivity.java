/*
 * Runs a keyword search screen. A fixed list of category words is split into pages of up to
 * twelve, each shown by its own fragment in a ViewPager, with a row of dots marking the current
 * page. Recent searches are read from DBManager into a list, and that section is hidden while the
 * list is empty. A typed search goes through doSearch, which ignores empty text, records the key
 * and refreshes the history before opening ShopperActivity with it. Tapping a history entry opens
 * ShopperActivity directly without recording it again.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.fragment.SearchCategoryFragment;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ClearEditText;
import com.melletor.zuoden.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {

	/*---View控件---*/
	private TextView tvSearch = null;
	private ImageView ivReturn = null;
	private ClearEditText cetInput = null;
	private View viewClear = null;
	private ViewPager viewPager = null;
	private ListView listView = null;
	/**
	 * Container of the history section, shown or hidden by initRecordData depending on whether any
	 * records exist.
	 */
	private View recordView = null;
	/**
	 * Holds one dot ImageView per page, in page order, matching indicatorItemViews.
	 */
	private LinearLayout viewIndicator = null;

	/*---实例对象---*/
	private RecordAdapter recordAdapter = null;
	private MyToast myToast = null;

	/*---List---*/
	private List<SearchCategoryFragment> fragments = new ArrayList<SearchCategoryFragment>();
	private List<ImageView> indicatorItemViews = new ArrayList<ImageView>();
	/**
	 * Maximum number of category items on one ViewPager page.
	 */
	private final int ONE_PAGE_COUNT = 12;
	/**
	 * Set once in initCategoryDatas. It bounds the indicator loops, so it must equal
	 * indicatorItemViews.size().
	 */
	private int pageCount = 0;// 页数
	/**
	 * Backing list of RecordAdapter. It is refilled from the database by initRecordData.
	 */
	private List<String> searchRecords = new ArrayList<String>();// 最新的搜索记录

	/*---String---*/
	private String[] items = new String[] { "快餐", "饮料", "水果", "烧烤", "零食", "雪糕", "奶茶", "肯德基", "麦当劳", "方便面", "超市", "外卖", "小吃", "坚果", "点心", "香烟" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. Requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);

		// Created before anything can call showToast, which uses it with no null check.
		myToast = new MyToast(this);

		/*---控件初始化---*/
		cetInput = (ClearEditText) findViewById(R.id.cet_search_input);
		tvSearch = (TextView) findViewById(R.id.tv_search_top_right);
		ivReturn = (ImageView) findViewById(R.id.iv_search_top_left);
		viewPager = (ViewPager) findViewById(R.id.vp_search_recommand);
		viewIndicator = (LinearLayout) findViewById(R.id.view_search_indicator);
		listView = (ListView) findViewById(R.id.lv_search_record);
		recordView = findViewById(R.id.view_search_bottom_record);
		viewClear = findViewById(R.id.view_search_record_clear);

		/*---监听事件---*/
		tvSearch.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
		viewClear.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		listView.setOnItemClickListener(this);

		recordAdapter = new RecordAdapter();
		// The adapter is attached before initRecordData, so the notifyDataSetChanged there has a
		// list to refresh.
		listView.setAdapter(recordAdapter);

		// 设置数据
		initCategoryDatas();
		initRecordData();
		cetInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search runs for the keyboard's search action, which comes without a KeyEvent, and
				// for the enter key. Returning false keeps the default editor handling.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = cetInput.getText().toString();
					doSearch(key);
				}
				return false;
			}
		});
	}

	/**
	 * 初始化条目数据
	 * */
	private void initCategoryDatas() {
		// 初始化数据
		int count = items.length;
		// Rounds the page count up: 16 items give 16 % 12 = 4, so pageCount = 16 / 12 + 1 = 2.
		// Exactly 24 items would give 2 pages with no extra one.
		if (count % ONE_PAGE_COUNT == 0) {
			pageCount = count / ONE_PAGE_COUNT;
		} else {
			pageCount = count / ONE_PAGE_COUNT + 1;
		}

		// 创建Fragment
		for (int i = 0; i < pageCount; i++) {
			List<CategoryInfor> tempList = new ArrayList<CategoryInfor>();
			// 每ONE_PAGE_COUNT个条目切割一页
			int start = i * ONE_PAGE_COUNT;
			// The last page is clamped to the item count: page 1 has start 12 and end 24, cut to
			// 16, so it holds items 12 to 15.
			int end = (i + 1) * ONE_PAGE_COUNT;
			if (end > count)
				end = count;
			for (int j = start; j < end; j++) {
				CategoryInfor infor = new CategoryInfor();
				infor.setCategoryName(items[j]);
				// The category id is the item's index in items as a string, so the first word gets
				// id "0".
				infor.setCategoryId(j + "");
				tempList.add(infor);
			}
			// One fragment per page, each given its own slice of CategoryInfor entries.
			SearchCategoryFragment fragment = new SearchCategoryFragment(tempList);
			fragments.add(fragment);
		}

		// 创建指示器界面
		indicatorItemViews.clear();
		for (int i = 0; i < pageCount; i++) {
			// 创建
			ImageView iv = new ImageView(this);
			// 设置参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(lp);
			// 设置样式
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.style_indicator_on);
			} else {
				iv.setBackgroundResource(R.drawable.style_indicator_off);
			}
			// 添加到线性布局中
			viewIndicator.addView(iv);
			indicatorItemViews.add(iv);
		}

		// Set only after fragments is filled, since the adapter's getCount and getItem read that
		// list.
		viewPager.setAdapter(new CategorySearchAdapter(getSupportFragmentManager()));
	}

	/**
	 * 初始化历史搜索记录
	 * */
	private void initRecordData() {
		// Cleared before reloading, so records are not added twice when this runs after a search
		// or a clear.
		searchRecords.clear();

		// 查询最新的分类搜索记录
		searchRecords.addAll(DBManager.newInstance(this).getSearchCategoryList());
		recordAdapter.notifyDataSetChanged();
		// The history section is shown only when at least one record exists.
		if (searchRecords.size() > 0)
			recordView.setVisibility(View.VISIBLE);
		else
			recordView.setVisibility(View.GONE);
	}

	/**
	 * 重置指示器
	 * */
	private void resetIndicator() {
		for (int i = 0; i < pageCount; i++) {
			indicatorItemViews.get(i).setBackgroundResource(R.drawable.style_indicator_off);
		}
	}

	/**
	 * 更新指示器
	 * */
	private void updateIndicator(int pos) {
		// Turns every dot off, then turns on the one for pos, so exactly one dot is highlighted.
		resetIndicator();
		indicatorItemViews.get(pos).setBackgroundResource(R.drawable.style_indicator_on);
	}

	public void doSearch(String key) {
		// Null or empty text does nothing: the keyboard stays open and no record is saved.
		if (!TextUtils.isEmpty(key)) {
			SystemUtils.hideInputView(this);
			// A negative return from the database skips the history refresh, but the search still
			// opens.
			if (DBManager.newInstance(this).setCategoryRecord(key) >= 0) {
				initRecordData();
			}
			searchShoppers(key);
		}
	}

	private void searchShoppers(String key) {
		Bundle bundle = new Bundle();
		// ShopperActivity receives the search text under the key KeyWord.
		bundle.putString("KeyWord", key);
		ViewUtils.startActivity(this, ShopperActivity.class, bundle);
	}

	/** 点击事件处理 */
	@Override
	public void onClick(View v) {
		if (v == ivReturn) {
			finish();
		} else if (v == tvSearch) {
			String key = cetInput.getText().toString();
			doSearch(key);
		} else if (v == viewClear) {
			// After the database is cleared, reloading leaves searchRecords empty, which hides the
			// history section.
			DBManager.newInstance(this).clearSearchRecord();
			initRecordData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Keeps the dot row in step with the page the user swiped to.
		updateIndicator(pos);
	}

	/**
	 * 最新搜索记录条目点击处理
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A history tap searches directly. It does not hide the keyboard or write the key to the
		// database again.
		searchShoppers(searchRecords.get(position));
	}

	class CategorySearchAdapter extends FragmentPagerAdapter {

		public CategorySearchAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in initCategoryDatas. FragmentPagerAdapter calls this
			// only when the fragment for a position is not already in the FragmentManager.
			return fragments.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Delegates to FragmentPagerAdapter, which detaches the page's fragment instead of
			// removing it, so its instance is kept.
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * 历史搜索记录适配器
	 * */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One history row per stored record, in the order the database returned them.
			return searchRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return searchRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.view_label_record_item, null);
				textView = (TextView) convertView.findViewById(R.id.tv_category_record_item);
				// The row's TextView is kept as its tag, so recycled rows reuse it without calling
				// findViewById.
				convertView.setTag(textView);
			}

			else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(searchRecords.get(position));
			return convertView;
		}
	}

	/** 显示Toast */
	public void showToast(String res) {
		// Depends on myToast, which is created in onCreate. Calling this before onCreate throws
		// NullPointerException.
		myToast.show(res);
	}

}
