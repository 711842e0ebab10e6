/*
 * Full-screen popup with hour (0–23) and minute (0–59) wheels that start at 0:30. Every wheel
 * change recomputes the duration with getTime and shows it through DateUtils.getDeliverTime.
 * showTimeSelectDialog clears isChanged before each show, and onClick sets it only for the submit
 * button. After the popup closes, callers read isChanged to tell a confirm from a cancel, then
 * read getTime for the value.
 */
package com.melletor.zuoden.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.DateUtils;

/**
 * 送货时长选择：小时、分钟两个滚轮，从屏幕底部弹出；
 * 点确定后isChanged为true再关闭，getTime()返回滚轮上的时长（毫秒）
 */
public class WheelTimeSelect extends PopupWindow implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	/**
	 * Public and read by callers after dismissal; true only when the last close came from the
	 * submit button.
	 */
	public boolean isChanged = false;// 是否点了确定
	private NumberPicker npHour = null;
	private NumberPicker npMinute = null;
	private TextView tvTime = null;
	private View btnSubmit = null;

	public WheelTimeSelect(Context context) {
		super(context);
		View parentView = LayoutInflater.from(context).inflate(R.layout.wheel_time_select, null);
		npHour = (NumberPicker) parentView.findViewById(R.id.vh_time_select_day);// 小时
		npMinute = (NumberPicker) parentView.findViewById(R.id.vh_time_select_month);// 分钟
		tvTime = (TextView) parentView.findViewById(R.id.tv_time_select_time);
		btnSubmit = parentView.findViewById(R.id.btn_time_select_submit);
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npMinute.setMinValue(0);
		npMinute.setMaxValue(59);
		npMinute.setValue(30);
		npHour.setOnValueChangedListener(this);
		npMinute.setOnValueChangedListener(this);
		btnSubmit.setOnClickListener(this);
		parentView.findViewById(R.id.btn_time_select_cancel).setOnClickListener(this);
		parentView.findViewById(R.id.tv_time_select_bg).setOnClickListener(this);
		// Called before any wheel change, so the label already shows the default 30 minutes.
		updateTime();

		setContentView(parentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The full-screen size, together with the translucent background, makes the popup cover
		// the screen; tapping tv_time_select_bg closes it without confirming.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0x50000000));
	}

	public void showTimeSelectDialog(View parent, int x, int y) {
		isChanged = false;
		showAtLocation(parent, Gravity.BOTTOM, x, y);
	}

	public long getTime() {
		// Example: 1 hour 30 minutes gives (60 + 30) * 60000 = 5,400,000 ms. The 60L keeps the
		// arithmetic in long.
		return (npHour.getValue() * 60L + npMinute.getValue()) * 60000;
	}

	private void updateTime() {
		tvTime.setText(DateUtils.getDeliverTime(getTime()));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateTime();
	}

	@Override
	public void onClick(View v) {
		// 取消和点空白处只关闭
		isChanged = v == btnSubmit;
		dismiss();
	}
}
