/*
 * A horizontal strip of equal-width text tabs bound to a ViewPager. The pager's page events come
 * into this view and are forwarded to an optional outer listener. onPageScrolled and
 * onPageSelected keep currentPage and pageOffset up to date. Those two fields decide which tab's
 * text is highlighted and where onDraw paints the underline. setViewPager must be called after the
 * pager has its adapter, and each call rebuilds the tabs.
 */
package com.melletor.zuoden.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.StringUtils;

/**
 * 页面标签指示器：每页一个标签（标题取自适配器的getPageTitle），点击标签切换页面，
 * 标签下面的横线跟随页面滑动。页面变化事件转给setOnPageChangeListener设置的监听器。
 */
public class LineTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager = null;
	private ViewPager.OnPageChangeListener listener = null;
	private Paint paint = new Paint();
	private int currentPage = 0;
	/**
	 * This value runs from 0 up to, but not including, 1.
	 */
	private float pageOffset = 0;// 向下一页滑动的比例
	private int lineHeight = 0;

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this flag the underline is never painted.
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.text_blue_on));
		// The underline is 2 dp thick, converted to pixels once at construction.
		lineHeight = StringUtils.dip2px(context, 2);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 按ViewPager的适配器生成标签，调用前先给ViewPager设置适配器
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		viewPager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tvTab = new TextView(getContext());
			tvTab.setGravity(Gravity.CENTER);
			tvTab.setText(adapter.getPageTitle(i));
			tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text_size));
			tvTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			// A width of 0 with weight 1 splits the strip evenly, so every tab has the same width.
			// onDraw relies on this.
			addView(tvTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The tab state is synced to the pager's current position, so the right tab is highlighted
		// before any scroll event arrives.
		currentPage = viewPager.getCurrentItem();
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == currentPage ? R.color.text_blue_on : R.color.text_black_mid));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(currentPage);
		if (tab != null) {
			// The line moves by the current tab's width times the offset. For a 200 px tab at left
			// 0 with an offset of 0.25, it spans 50 to 250.
			float left = tab.getLeft() + tab.getWidth() * pageOffset;
			canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, position is the left-hand page of the two on screen, and the offset
		// measures progress toward the next page.
		currentPage = position;
		pageOffset = positionOffset;
		// Only the line is redrawn while scrolling; the tab text colours change in onPageSelected.
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// The offset is reset so the line snaps fully under the selected tab.
		pageOffset = 0;
		updateTabs();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
