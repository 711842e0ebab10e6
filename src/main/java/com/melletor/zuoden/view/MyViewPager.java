/*
 * Remembers where each touch started, and on every move asks the parent to stop intercepting only
 * while the gesture is more horizontal than vertical. A surrounding vertical list therefore keeps
 * vertical drags but leaves sideways swipes to the pager.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头部的ViewPager：横向滑动时不让外层列表抢走触摸事件
 */
public class MyViewPager extends ViewPager {

	private float downX = 0;
	private float downY = 0;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Re-evaluated on every move. Example: a down at (0,0) and a move to (30,10) block the
			// parent; a later move to (30,50) is mostly vertical, so the parent may intercept
			// again.
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY));
		}
		return super.dispatchTouchEvent(ev);
	}
}
