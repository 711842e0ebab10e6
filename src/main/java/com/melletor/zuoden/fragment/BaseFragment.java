/*
 * Base fragment that gives subclasses a toast, a LocalDataEntity, full-screen progress and alert
 * dialogs, image-loader options, and one tracked HttpHelper that is stopped whenever the fragment
 * pauses. The toast and local data are built in onCreate, so showToast needs onCreate to have run
 * first. Both dialogs are static: one progress dialog and one alert dialog are shared by every
 * fragment instance, and dismissDialog closes both and drops them.
 */
package com.melletor.zuoden.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.view.MyToast;
import com.melletor.zuoden.view.dialog.MyAlertDialog;
import com.melletor.zuoden.view.dialog.MyProgressDialog;

public class BaseFragment extends Fragment {
	// Dialog
	private static MyAlertDialog myAlertDialog = null;
	private MyToast myToast = null;
	private static MyProgressDialog mProgressDialog = null;
	private LocalDataEntity localData = null;
	/**
	 * The request cancelled on pause. Only the last one passed to setHttpHelper is tracked.
	 */
	private HttpHelper httpHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myToast = new MyToast(getActivity());
		localData = new LocalDataEntity(getActivity());
	}

	@Override
	public void onPause() {
		// Stops the pending request before the fragment leaves the foreground.
		this.stopHttp();
		super.onPause();
	}

	public void setHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	public void stopHttp() {
		if (httpHelper != null) {
			httpHelper.stop();
			// Cleared so that a second stopHttp call, or the next pause, does nothing.
			httpHelper = null;
		}
	}

	public LocalDataEntity getLocalData() {
		// Normally built in onCreate. This covers calls made before that point.
		if (localData == null) {
			localData = new LocalDataEntity(getActivity());
		}
		return localData;
	}

	// 显示提示功能
	public void showToast(int res) {
		myToast.show(res);
	}

	public void showToast(String res) {
		myToast.show(res);
	}

	// 等待对话框
	public static final void showProgressDialog(Context mContext,
			String title, String msg) {
		if (TextUtils.isEmpty(title)) {
			title = "请稍候";
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "正在加载...";
		}
		// Created once and then reused, so a second call while it is open only updates the title
		// and message.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(mContext,
					R.style.Theme_CustomDialog);
		}
		mProgressDialog.setInfor(title, msg);
		// The window is sized to the full screen only when the dialog is newly shown. The context
		// must be an Activity, or the cast throws ClassCastException.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
			WindowManager m = ((Activity) mContext).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = mProgressDialog
					.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕宽度
			p.height = d.getHeight(); // 高度设置为屏幕高度
			mProgressDialog.getWindow().setAttributes(p);
		}
	}

	public final void showAlertDialog(Context context,
			View.OnClickListener onClickListener, String title, String msg) {
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}

		// A dismissed dialog is replaced rather than reused.
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(context,
					R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, msg);
		// An open dialog is dismissed and then shown again, rather than left as it is.
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();
		// The listener is attached after show. As with the progress dialog, the context must be an
		// Activity.
		myAlertDialog.setOnClickListener(onClickListener);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = myAlertDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.height = d.getHeight(); // 高度设置为屏幕高度
		myAlertDialog.getWindow().setAttributes(p);
	}

	public final void showAlertDialog(Context context, String title, String msg) {
		// Dismisses and nulls both shared dialogs first, so this overload always builds a new
		// alert dialog and closes any open progress dialog.
		dismissDialog();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(context,
					R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, msg);
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = myAlertDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.height = d.getHeight(); // 高度设置为屏幕高度
		myAlertDialog.getWindow().setAttributes(p);
	}

	public static final void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (myAlertDialog != null) {
			myAlertDialog.dismiss();
			myAlertDialog = null;
		}
	}

	/**
	 * Built fresh on each call. It uses loading and error drawables as placeholders, memory and
	 * disk caching, and RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	public DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.error)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
