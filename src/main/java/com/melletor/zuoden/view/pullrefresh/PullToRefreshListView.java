/*
 * Supplies a plain ListView as the scrollable content. The refresh header sits above the list
 * rather than inside it, so item positions start at 0.
 */
package com.melletor.zuoden.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的ListView，刷新头部不在列表中，条目位置不偏移
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}
}
