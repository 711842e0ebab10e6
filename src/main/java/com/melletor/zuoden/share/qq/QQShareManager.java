/*
 * Builds QQ share requests from the app's string resources and hands them to the Tencent SDK,
 * either to a QQ friend or to QZone. getInstance keeps one manager tied to the Activity it was
 * last given, and the constructor creates the Tencent, QQAuth and QQShare objects that the two
 * share paths use. shareToQQFriend fills a Bundle that doShareToQQ sends from a new thread, while
 * shareToQZone fills one that doShareToQzone posts to the SDK's main-thread handler. Both paths
 * report completion and errors as toasts through their listeners.
 */
package com.melletor.zuoden.share.qq;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melletor.zuoden.R;

import java.util.ArrayList;

/**
 * QQ分享管理类
 */
public class QQShareManager {

	/**
	 * Single instance shared by all callers; a call with another Activity than the kept one builds
	 * it anew for that Activity.
	 */
	private static QQShareManager INSTANCE = null;
	/**
	 * The Activity the manager was built for; it supplies the resource strings, is passed to every
	 * SDK share call and receives the toasts.
	 */
	private Activity context = null;
	private Tencent mTencent = null;
	private QQShare mQQShare = null;
	private String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Sent as the "cflag" value of each QQ friend share; nothing shown changes it from 0.
	 */
	int mExtraFlag = 0;
	/**
	 * Static, so the first constructor creates it once and every later manager shares it, each new
	 * QQShare taking its token from it.
	 */
	public static QQAuth mQQAuth;

	public QQShareManager(Activity context) {
		this.context = context;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, context);
		}
		if (mQQAuth == null) {
			mQQAuth = QQAuth.createInstance(mAppid, context);
		}
		if (mQQShare == null) {
			mQQShare = new QQShare(context, mQQAuth.getQQToken());
		}
	}

	public static QQShareManager getInstance(Activity context) {
		// The check compares by reference, so the same Activity reuses the manager and any other
		// Activity gets a new one, while the static QQAuth is kept.
		if (INSTANCE == null || INSTANCE.context != context) {
			INSTANCE = new QQShareManager(context);
		}
		return INSTANCE;
	}

	/**
	 * 分享链接到QQ好友
	 */
	public void shareToQQFriend() {
		Bundle bundle = new Bundle();
		// Fixed at 1, so the check below always passes and title, target URL and summary are
		// always set; the same value is sent as "req_type".
		int positionType = 1;
		String url = context.getResources().getText(R.string.apk_phone_url).toString();
		if (positionType != 5) {
			bundle.putString("title", context.getResources().getText(R.string.app_title).toString());
			bundle.putString("targetUrl", url);
			bundle.putString("summary", context.getResources().getText(R.string.app_desc).toString());
		}
		bundle.putString("imageUrl", "http://pp.myapp.com/ma_icon/0/icon_11788503_21131200_1432196722/96");
		bundle.putString("appName", "坐等代购");
		bundle.putInt("req_type", positionType);
		bundle.putInt("cflag", mExtraFlag);
		doShareToQQ(bundle);
	}

	private void doShareToQQ(final Bundle bundle) {
		// The friend share call is made on a new background thread rather than on the caller's
		// thread.
		new Thread(new Runnable() {
			@ Override
			public void run() {
				mQQShare.shareToQQ(context, bundle, new IUiListener() {
					@ Override
					public void onError(UiError e) {
						Util.toastMessage(context, "onError: " + e.errorMessage, "e");
					}
					
					@ Override
					public void onComplete(Object response) {
						Util.toastMessage(context, "onComplete: " + response.toString());
					}
					
					@ Override
					public void onCancel() {
					}
				});
			}
		}).start();
	}

	/**
	 * 点击分享到QQ空间
	 */
	public void shareToQZone() {
		Bundle params = new Bundle();
		int positionType = 1;
		params.putInt("req_type", positionType);
		params.putString("title", context.getResources().getText(R.string.app_title).toString());
		params.putString("summary", context.getResources().getText(R.string.app_desc).toString());
		if (positionType != 6) {
			params.putString("targetUrl", context.getResources().getText(R.string.apk_phone_url).toString());
		}
		// QZone takes its image as a list of URLs under "imageUrl", unlike the single string that
		// the friend share sends.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://pp.myapp.com/ma_icon/0/icon_11788503_21131200_1432196722/96");
		params.putStringArrayList("imageUrl", imageUrls);
		/** 分享到qq空间 */
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@ Override
			public void run() {
				// QZone分享要在主线程做
				if (null != mTencent) {
					mTencent.shareToQzone(context, params, qZoneShareListener);
				}
			}
		});
	}

	/**
	 * QQ空间回调监听
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@ Override
		public void onCancel() {
			// Unlike the friend share, a cancelled QZone share is reported with a toast.
			Util.toastMessage(context, "onCancel: ");
		}
		
		@ Override
		public void onError(UiError e) {
			Util.toastMessage(context, "onError: " + e.errorMessage, "e");
		}
		
		@ Override
		public void onComplete(Object response) {
			Util.toastMessage(context, "onComplete: " + response.toString());
		}
	};

}
