/*
 * Supplies an empty ScrollView as the scrollable content. A ScrollView holds one child, so callers
 * add a single container to getRefreshableView().
 */
package com.melletor.zuoden.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView，内容由调用者加到getRefreshableView()中
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}
}
