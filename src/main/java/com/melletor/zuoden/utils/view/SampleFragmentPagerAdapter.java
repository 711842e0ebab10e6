/*
 * Serves a fixed list of fragments to a ViewPager and gives each page a title from a four-entry
 * string array, in order.
 */
package com.melletor.zuoden.utils.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melletor.zuoden.R;

import java.util.List;

/**
 * 交易信息的页面适配器，页面依次为新订单、配送中、已取消、已完成，标题供LineTabIndicator显示
 */
public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Titles are looked up by position in this array, so the fragment list should hold at most
	 * four pages.
	 */
	private static final int[] TITLES = { R.string.indicator_business_one, R.string.indicator_business_two,
			R.string.indicator_business_three, R.string.indicator_business_four };
	private Context context = null;
	private List<Fragment> fragmentList = null;

	public SampleFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.context = context;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
		// The list entries are therefore reused as the pages themselves.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLES[position]);
	}
}
