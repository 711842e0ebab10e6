/*
 * An EditText that puts a clear icon in the right compound-drawable slot only while it has focus
 * and holds text. A tap released over that icon empties the field. Focus and text changes both go
 * through showClear, so the icon always reflects the current state.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melletor.zuoden.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable = null;

	public ClearEditText(Context context) {
		super(context);
		initViews();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		clearDrawable = getResources().getDrawable(R.drawable.icon_clear);
		// setCompoundDrawables uses the drawable's existing bounds, so the bounds must be set here
		// or the icon would not show.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// The icon starts hidden until focus and text are both present.
		showClear(false);
	}

	/**
	 * 父类构造时也会调用，那时clearDrawable还是null，图标不显示
	 */
	private void showClear(boolean isShow) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot is changed; the left, top and bottom drawables are preserved.
		setCompoundDrawables(drawables[0], drawables[1], isShow ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus hides the icon even when text remains.
		showClear(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The text argument is used directly, because it is the new content passed to this
		// callback.
		showClear(hasFocus() && text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置在右侧图标上时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// The event is consumed, so the superclass never handles this ACTION_UP. The hit area
			// runs from the right padding edge to the view's right edge.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
