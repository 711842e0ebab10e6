/*
 * Builds a shop's QR code bitmap. The text is encoded with ZXing into a square BitMatrix, and then
 * each module is copied into an ARGB pixel array.
 */
package com.melletor.zuoden.utils.basic;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melletor.zuoden.entity.ShopperInfor;

/**
 * 图片工具类
 */
public class MyBitmapUtil {

	// 店铺二维码内容的前缀，后接店铺 id；扫码界面按它识别店铺
	public static final String QRCODE_PREFIX = "zuoden://shopper/";

	/**
	 * The side length in pixels of both the matrix and the bitmap.
	 */
	private static final int QRCODE_SIZE = 400;

	/**
	 * 生成店铺二维码，内容为 QRCODE_PREFIX + 店铺 id，失败返回 null
	 */
	public static Bitmap createTwoDCode(ShopperInfor infor) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(QRCODE_PREFIX + infor.getId(),
					BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE);
			int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
			for (int y = 0; y < QRCODE_SIZE; y++) {
				for (int x = 0; x < QRCODE_SIZE; x++) {
					// Pixels are stored row-major, so point (x, y) sits at index y * 400 + x. Set
					// modules become black and the rest white.
					pixels[y * QRCODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// Returns null when encoding fails, so callers must check before showing the bitmap.
			return null;
		}
	}
}
