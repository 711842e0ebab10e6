/*
 * An overlay panel with an icon, a message and an optional button. Each show method fills these
 * through showHint and then sets what the button does. Because the panel is clickable, taps do not
 * reach the views beneath it.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 盖在内容上的提示视图：无网络、加载失败可刷新、未登录、无数据
 */
public class HintView extends LinearLayout {

	/**
	 * 点击提示视图上的按钮（刷新、登录）时回调
	 */
	public interface OnHintListener {
		/**
		 * Used for both the refresh button and the login button.
		 */
		void onHintRefresh();
	}

	private ImageView ivIcon = null;
	private TextView tvInfor = null;
	private Button btnClick = null;

	public HintView(Context context) {
		super(context);
		initViews(context);
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.view_hint, this, true);
		ivIcon = (ImageView) findViewById(R.id.iv_hint_icon);
		tvInfor = (TextView) findViewById(R.id.tv_hint_infor);
		btnClick = (Button) findViewById(R.id.btn_hint_click);
		// 显示时挡住下面的内容
		setClickable(true);
	}

	private void showHint(boolean showIcon, String infor, String button) {
		ivIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
		tvInfor.setText(infor);
		// A null label hides the button, so only the message remains.
		btnClick.setVisibility(button == null ? View.GONE : View.VISIBLE);
		btnClick.setText(button);
	}

	/**
	 * 无网络，按钮打开系统的网络设置
	 */
	public void showNetWorkSetView() {
		showHint(true, "网络不可用，请检查网络设置", "设置网络");
		// Each show method replaces the button's previous click listener.
		btnClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK allows starting settings from a context that may not be
				// an Activity.
				getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	/**
	 * 加载失败，点击刷新时先隐藏自己再回调
	 */
	public void showRefreshView(OnHintListener onHintListener) {
		showHint(true, "加载失败，请点击刷新", "刷新");
		setListener(onHintListener);
	}

	public void showUnloginView(OnHintListener onHintListener) {
		showHint(false, "您还没有登录", "登录");
		setListener(onHintListener);
	}

	public void showNoDataView(String hintInfor) {
		// The old listener stays attached, but it cannot fire because the button is hidden.
		showHint(false, hintInfor, null);
	}

	private void setListener(final OnHintListener onHintListener) {
		btnClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel hides itself before the callback runs, so the callback can show it
				// again, for example on another failure.
				setVisibility(View.GONE);
				onHintListener.onHintRefresh();
			}
		});
	}
}
