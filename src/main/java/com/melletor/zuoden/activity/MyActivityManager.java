/*
 * Keeps one shared list of open activities, so screens can be closed by instance, by class or all
 * at once. The bulk methods loop over a copy of the list, because popActivity removes entries from
 * the real list while they loop.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：记录打开的界面，按类或全部关闭
 */
public class MyActivityManager {

	private static MyActivityManager instance = null;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MyActivityManager getScreenManager() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 移出栈并关闭界面
	 */
	public void popActivity(Activity activity) {
		// finish is called only if the activity was still in the list and is not already
		// finishing, so popping the same activity twice has no further effect.
		if (activity != null && activityList.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭该类的所有界面
	 */
	@SuppressWarnings("rawtypes")
	public void popActivity(Class cls) {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	/**
	 * 关闭除该类以外的所有界面，cls 为 null 时全部关闭
	 */
	@SuppressWarnings("rawtypes")
	public void popAllActivityExceptionOne(Class cls) {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (cls == null || !activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}
}
