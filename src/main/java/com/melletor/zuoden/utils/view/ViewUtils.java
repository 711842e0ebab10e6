/*
 * Holds stateless view helpers: starting activities with optional extras and a result request,
 * sending Handler messages, opening the dialer, and scaling view sizes from design pixels by
 * ScreenSize.SCALE.
 */
package com.melletor.zuoden.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.zuoden.entity.ScreenSize;

/**
 * 界面工具类：启动界面、发送消息、按屏幕比例设置尺寸
 */
public class ViewUtils {

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		// A request code of -1 always takes the plain startActivity path.
		startActivity(context, cls, bundle, -1);
	}

	/**
	 * requestCode 不小于 0 且 context 为 Activity 时等待返回结果
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Only an Activity can receive a result, so any other context falls back to a plain start
		// even when a code is given.
		if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	public static void sendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		// Message.obtain takes a message from the shared pool and sets the handler as its target.
		handler.sendMessage(Message.obtain(handler, what, obj));
	}

	/**
	 * 拨打电话
	 */
	public static void startCall(Activity activity, String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in. The user still places the
		// call, so no call permission is involved.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	public static int getDimens(Context context, int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * 按 1080 宽的设计尺寸设置控件宽高，0 表示该边不变
	 */
	public static void setViewParams(Context context, View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet given layout params gets match-parent width and wrap-content height
		// before scaling.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width > 0) {
			// The design size is multiplied by ScreenSize.SCALE and truncated; with a scale of
			// 0.5, for example, 300 becomes 150.
			params.width = (int) (width * ScreenSize.SCALE);
		}
		if (height > 0) {
			params.height = (int) (height * ScreenSize.SCALE);
		}
		view.setLayoutParams(params);
	}
}
