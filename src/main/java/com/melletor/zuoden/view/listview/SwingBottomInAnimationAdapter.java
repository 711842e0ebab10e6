/*
 * Passes counts, items, view types and data observers straight to the wrapped adapter, so
 * notifyDataSetChanged on that adapter reaches the list directly. getView adds a slide-up from the
 * list's height for each position greater than any animated before, so scrolling back up shows
 * rows without animation.
 */
package com.melletor.zuoden.view.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 包装另一个适配器：每一行第一次显示时从列表底部滑入。数据变化的通知直接来自被包装的适配器。
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
	private BaseAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Only ever grows, so after a data change, rows at lower positions are not animated again.
	 */
	private int lastAnimatedPosition = -1;// 已经播放过动画的最大位置

	public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 动画从这个列表的底部开始，不设置则不播放动画
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		if (listView != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			// The row starts one list height below its place and moves to 0 over 300 ms. While
			// listView is null, no animation runs.
			view.setTranslationY(listView.getHeight());
			view.animate().translationY(0).setDuration(300).start();
		}
		return view;
	}
}
