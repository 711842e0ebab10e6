// Stand-in for the Tencent QQ SDK (no QQ app or QQ server here): the entry object; a QZone share
// goes through QzoneShare like the SDK's.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QzoneShare;

public class Tencent {
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		new QzoneShare(activity, auth.getQQToken()).shareToQzone(activity, params, listener);
	}
}
