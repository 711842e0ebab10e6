// Stand-in for the Tencent QQ SDK (no QQ app or QQ server here). As the SDK does, a share is
// handed to the QQ app (package com.tencent.mobileqq) by an mqqapi:// intent carrying the share
// fields; its answer would come back through onActivityResult. Without the QQ app the listener
// gets onError, as from the SDK.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
	static final String QQ_PACKAGE = "com.tencent.mobileqq";
	final QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "to_fri", params, listener);
	}

	void share(final Activity activity, String target, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-6, "没有安装手机QQ", null));
			return;
		}
		Uri.Builder uri = new Uri.Builder().scheme("mqqapi").authority("share").path(target)
				.appendQueryParameter("app_id", token.getAppId());
		for (String key : params.keySet()) {
			uri.appendQueryParameter(key, String.valueOf(params.get(key)));
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(QQ_PACKAGE);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, 10103);
			}
		});
	}
}
