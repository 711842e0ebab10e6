package com.melletor.zuoden.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.melletor.zuoden.entity.Constant;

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
    	byte[] result = null;
		return result;
	}
}
