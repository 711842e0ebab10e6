/*
 * A small white-on-background count label that is hidden until the caller shows it. setTargetView
 * places it over another view by making sure both share a FrameLayout. The gravity and margin
 * setters then change its FrameLayout params to position it within that frame.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.StringUtils;

/**
 * 数字角标：通过setTargetView挂到目标view上，按setBadgeGravity的位置叠在目标上面显示
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// Padding is horizontal only; with the 18 dp minimum width and fixed height, a single
		// digit shows as a round badge.
		int padding = StringUtils.dip2px(context, 5);
		setPadding(padding, 0, padding, 0);
		setMinWidth(StringUtils.dip2px(context, 18));
		setHeight(StringUtils.dip2px(context, 18));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setBackgroundResource(R.drawable.tab_msgnum_textbg);
		// FrameLayout params are set from the start because the badge always ends up inside a
		// FrameLayout. The setters below cast to that type.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		// 有数量时调用者再显示
		setVisibility(GONE);
	}

	public void setBadgeGravity(int gravity) {
		// The cast holds only as long as the params set in the constructor have not been replaced
		// with another type.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/**
	 * 四边的边距，单位dp
	 */
	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin, margin, margin);
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		// Each margin is given in dp and converted to pixels separately.
		params.setMargins(StringUtils.dip2px(getContext(), left), StringUtils.dip2px(getContext(), top),
				StringUtils.dip2px(getContext(), right), StringUtils.dip2px(getContext(), bottom));
		setLayoutParams(params);
	}

	/**
	 * 目标的父布局不是FrameLayout时，用一个FrameLayout替换目标原来的位置，把目标和角标放进去
	 */
	public void setTargetView(View target) {
		// The badge is first detached from any earlier target, so it only ever sits in one place.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewParent parent = target.getParent();
		// When the target already sits in a FrameLayout, the badge is added as that frame's last
		// child and is drawn above the target. When the target has no parent, nothing is attached.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The index and the target's layout params are kept so that the new container takes
			// exactly the target's old slot.
			int index = group.indexOfChild(target);
			group.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			group.addView(container, index, target.getLayoutParams());
			// The target fills the container, so the container keeps the target's size and the
			// badge can be positioned over it.
			container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// The badge is added last, so it is drawn on top of the target.
			container.addView(this);
		}
	}
}
