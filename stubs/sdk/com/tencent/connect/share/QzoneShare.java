// Stand-in for the Tencent QQ SDK (no QQ app or QQ server here): a QZone share goes to the QQ app
// like QQShare's.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare extends QQShare {
	public QzoneShare(Context context, QQToken token) {
		super(context, token);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "to_qzone", params, listener);
	}
}
