/*
 * Share dialog with four targets. Tapping any option, or the background, dismisses it first. The
 * QQ and Qzone targets are handed to QQShareManager. The two WeChat targets build a web-page
 * message from the app's download link, title, description and a logo thumbnail, then send it
 * through the WeChat open SDK to a chat or to the timeline. The activity is kept because both
 * share paths need it.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;

import com.melletor.zuoden.R;
import com.melletor.zuoden.share.qq.QQShareManager;
import com.melletor.zuoden.share.weixin.WeixiShareUtil;
import com.melletor.zuoden.view.MyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享对话框: QQ好友、QQ空间、微信好友、微信朋友圈
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private Activity activity = null;
	private View bgView = null;
	private View qqView = null;
	private View qzoneView = null;
	private View weixinView = null;
	private View weixinShareView = null;

	public ShareDialog(Activity context) {
		super(context, R.style.MMTheme_DataSheet);
		activity = context;
		setContentView(R.layout.dialog_share);
		bgView = findViewById(R.id.view_share_dialog_bg);
		qqView = findViewById(R.id.view_dialog_share_qq);
		qzoneView = findViewById(R.id.view_dialog_share_qzone);
		weixinView = findViewById(R.id.view_dialog_share_weixin);
		weixinShareView = findViewById(R.id.view_dialog_share_weixin_share);
		// 点击空白处关闭
		bgView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		weixinShareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses first; the background view matches no branch below, so tapping it
		// only closes the dialog.
		dismiss();
		if (v == qqView) {
			QQShareManager.getInstance(activity).shareToQQFriend();
		} else if (v == qzoneView) {
			QQShareManager.getInstance(activity).shareToQZone();
		} else if (v == weixinView) {
			// WXSceneSession sends to a single chat, while WXSceneTimeline posts to the moments
			// timeline.
			shareToWeixin(SendMessageToWX.Req.WXSceneSession);
		} else if (v == weixinShareView) {
			shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
		}
	}

	/**
	 * 以网页形式分享应用下载地址到微信好友或朋友圈
	 */
	private void shareToWeixin(int scene) {
		String appId = WeixiShareUtil.getWeixinAppId(activity);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
		// The installed check comes before registerApp, so when WeChat is missing nothing is
		// registered and only a toast is shown.
		if (!api.isWXAppInstalled()) {
			MyToast.getInstance(activity).show("您还没有安装微信");
			return;
		}
		api.registerApp(appId);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = activity.getString(R.string.apk_phone_url);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = activity.getString(R.string.app_title);
		msg.description = activity.getString(R.string.app_desc);
		// The logo is decoded again on every share and converted to the byte array used as the
		// thumbnail.
		msg.thumbData = WeixiShareUtil.bmpToByteArray(
				BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction only needs to differ between requests; the current time in milliseconds
		// keeps consecutive shares distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
