/*
 * Shows QQ-share callback messages as short toasts on the UI thread. An overload also writes the
 * message to the log under one tag first.
 */
package com.melletor.zuoden.share.qq;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * QQ分享回调的提示工具
 */
public class Util {

	private static final String TAG = "QQShare";

	/**
	 * 在界面线程显示提示，回调可能来自后台线程
	 */
	public static void toastMessage(final Activity activity, final String message) {
		// runOnUiThread runs the toast at once when already on the UI thread; otherwise it posts
		// the toast there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * logLevel 为 "e" 时按错误记入日志，其余按调试记入，然后提示
	 */
	public static void toastMessage(Activity activity, String message, String logLevel) {
		// Comparing from the literal tolerates a null logLevel, which is logged at debug level.
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else {
			Log.d(TAG, message);
		}
		toastMessage(activity, message);
	}
}
