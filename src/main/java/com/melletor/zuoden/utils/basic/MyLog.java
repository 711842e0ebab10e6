/*
 * Writes error-level log lines under one app-wide tag.
 */
package com.melletor.zuoden.utils.basic;

import android.util.Log;

/**
 * 日志工具类
 */
public class MyLog {
	private static final String TAG = "Zuoden";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
