/*
 * Measures as a ListView whose height fits all of its rows, leaving all scrolling to an enclosing
 * scroll container.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：高度展开到全部行，由外层负责滚动
 */
public class MyScrollListView extends ListView {

	public MyScrollListView(Context context) {
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes ListView measure every row and report their total
		// height. The size is shifted right by two because the top two bits of a measure spec hold
		// the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
