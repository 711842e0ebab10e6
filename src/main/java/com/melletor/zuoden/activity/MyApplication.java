/*
 * Runs once at process start to record the screen size and a width scale factor and to set up the
 * shared ImageLoader. It also holds process-wide flags that screens read and write directly.
 */
package com.melletor.zuoden.activity;

import android.app.Application;
import android.util.DisplayMetrics;

import com.melletor.zuoden.entity.ScreenSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器和屏幕尺寸，保存全局状态
 */
public class MyApplication extends Application {

	private static MyApplication instance = null;

	// 是否已登录
	public static boolean isLogin = false;
	// 主界面是否打开
	public static boolean isActOpen = false;
	// 当前位置是否已改变，主界面恢复时刷新首页
	public static boolean isLocChanged = false;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScreenSize.WIDTH = dm.widthPixels;
		ScreenSize.HEIGHT = dm.heightPixels;
		// SCALE compares the real width with ScreenSize.DEFAULT_WIDTH; a screen exactly that wide
		// gives 1.0.
		ScreenSize.SCALE = (double) dm.widthPixels / ScreenSize.DEFAULT_WIDTH;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
