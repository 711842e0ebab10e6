/*
 * Bottom edit button made of a background, a text and an icon, inflated from view_bottom_edit into
 * this layout. Clicks are routed to the background child, and setting text or an icon also makes
 * that child visible; nothing here hides it again.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 底部编辑按钮view
 */
public class BottomEditView extends LinearLayout {

	private View parentView = null;
	private View bgView = null;
	private TextView textView = null;
	private ImageView imageView = null;

	public BottomEditView(Context context) {
		super(context);
		initViews(context);
	}

	public BottomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BottomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// With attachToRoot true, inflate returns this layout itself, so the children are looked
		// up inside it.
		parentView = LayoutInflater.from(context).inflate(R.layout.view_bottom_edit, this, true);

		bgView = parentView.findViewById(R.id.view_bottom_edit_bg);
		textView = (TextView) parentView.findViewById(R.id.tv_bottom_edit);
		imageView = (ImageView) parentView.findViewById(R.id.iv_bottom_edit_icon);
	}

	public View getBgView() {
		return bgView;
	}

	@ Override
	public void setOnClickListener(OnClickListener listener) {
		bgView.setOnClickListener(listener);
	}

	public void setText(String text) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
	}

	public void setIcon(int resId) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(resId);
	}
}
