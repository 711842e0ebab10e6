package com.melletor.zuoden.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.melletor.zuoden.entity.Constant;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享帮助类
 * 
 */
public class WeixiShareUtil {

	/**
	 * 获取微信AppId
	 * @param context
	 * @return
	 */
	public static String getWeixinAppId(Context context) {
		// The context argument is not used; the id comes from a fixed constant.
		return Constant.APP_ID_WEIXIN;
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The WeChat SDK refuses a thumbnail over 64 KB, so a larger one goes as a smaller JPEG.
		for (int quality = 90; output.size() > 65536 && quality > 0; quality -= 10) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
