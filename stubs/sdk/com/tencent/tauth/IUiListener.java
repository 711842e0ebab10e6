// Stand-in for the Tencent QQ SDK (no QQ app or QQ server here): the share listener interface.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
