// Stand-in for the Tencent QQ SDK (no QQ app or QQ server here): holds the app id; no login
// happens here, so there is no access token.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
