/*
 * Counts down a remaining time in milliseconds and shows it as text. setOrgTime sets the time and,
 * if no count is running, posts the runnable at once; each run subtracts 1000 ms, shows the rest
 * and reposts itself after interval, until the time reaches zero, when it stops and calls the
 * time-out listener. stop removes the pending run so a later setOrgTime starts again.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * 说明：时间显示控建
 */
public class TimeView extends TextView {

	private OnTimeOutListener timeOutListener = null;
	private long orgTime = 0;
	private boolean isSecondShow = true;// true 显示秒
	private int interval = 1000;// 值的间隔时间，单位毫秒
	private boolean isRunning = false;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The step is always 1000 ms whatever interval is; from setOrgTime(3000) the runs show
			// 2 and then 1 second, and the third run reaches 0 and fires onTimeOut, leaving the
			// last text in place.
			orgTime = orgTime - 1000;
			if (orgTime <= 0) {
				stop();
				if (timeOutListener != null) {
					timeOutListener.onTimeOut();
				}
			} else {
				setText("剩余 " + getTimeFromLong(orgTime));
				handler.postDelayed(runnable, interval);
				Log.e("", getText().toString());
			}
		}
	};

	public interface OnTimeOutListener {
		void onTimeOut();
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeView(Context context) {
		super(context);
		initView(context);
	}

	public void setOnTimeOutListener(OnTimeOutListener timeOutListener) {
		this.timeOutListener = timeOutListener;
	}

	public void initView(Context context) {
	}

	public void setOrgTime(long orgTime) {
		this.orgTime = orgTime;
		if (!isRunning) {
			isRunning = true;
			handler.post(runnable);
		}
	}

	/**
	 * @param isSecondShow
	 *            true 显示秒
	 */
	public void showSecond(boolean isSecondShow) {
		this.isSecondShow = isSecondShow;
	}

	/**
	 * @param interval
	 *            值的间隔时间，单位毫秒
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void stop() {
		isRunning = false;
		handler.removeCallbacks(runnable);

	}

	/**
	 * Days appear only when above zero, hours and minutes always; for example 90061000 ms gives 1天
	 * 1小时 1分钟 1秒.
	 */
	private String getTimeFromLong(long time) {
		String result = "";
		int day = (int) (time / (1000 * 60 * 60 * 24)); // 天
		long afterDays = time % (1000 * 60 * 60 * 24);
		if (day > 0) {
			result = result + day + "天 ";
		}
		int hour = (int) (afterDays / (1000 * 60 * 60)); // 小时
		long afterHours = afterDays % (1000 * 60 * 60);
		result = result + hour + "小时 ";

		int min = (int) (afterHours / (1000 * 60)); // 分
		long afterMinutes = afterHours % (1000 * 60);
		result = result + min + "分钟 ";
		if (isSecondShow) {
			int sec = (int) (afterMinutes / 1000); // 秒
			result = result + sec + "秒";
		}
		return result;

	}

}
