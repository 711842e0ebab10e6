/*
 * Sets up a CompoundButton as a clickable toggle. Its button image comes from the stateDrawable
 * attribute, or from selector_switch_state when none is given. CompoundButton's own checked-state
 * handling then swaps that image and notifies listeners.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.melletor.zuoden.R;

/**
 * 开关按钮：点击切换开/关，变化通过setOnCheckedChangeListener的监听器通知；
 * 左侧是随选中状态变化的开关图（stateDrawable，默认selector_switch_state），右侧是文字
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		Drawable stateDrawable = a.getDrawable(R.styleable.SwitchButton_stateDrawable);
		a.recycle();
		setButtonDrawable(stateDrawable != null ? stateDrawable
				: getResources().getDrawable(R.drawable.selector_switch_state));
		setGravity(Gravity.CENTER_VERTICAL);
		// Needed so that touches become clicks, which CompoundButton turns into toggles.
		setClickable(true);
	}
}
