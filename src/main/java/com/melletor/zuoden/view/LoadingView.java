/*
 * Inflates loading_view into itself as a vertical, centred LinearLayout and keeps its text view,
 * so callers can change the message with setInfor. hideLoading uses GONE rather than INVISIBLE, so
 * the hidden view no longer takes any layout space.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 加载中视图：转圈和提示文字
 */
public class LoadingView extends LinearLayout {

	private TextView tvInfor = null;

	public LoadingView(Context context) {
		super(context);
		initViews(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		tvInfor = (TextView) findViewById(R.id.tv_loading_infor);
	}

	public void setInfor(String infor) {
		tvInfor.setText(infor);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}
}
