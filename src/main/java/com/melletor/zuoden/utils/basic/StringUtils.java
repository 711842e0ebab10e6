/*
 * Holds stateless string helpers: styled text spans, dp and px conversion, phone and email checks,
 * and number formatting for progress, file size and distance.
 */
package com.melletor.zuoden.utils.basic;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 把 text 中的 controlText 部分放大 scale 倍并标为红色
	 */
	public static SpannableString setColorText(String text, String controlText, float scale) {
		return setColorText(text, controlText, scale, Color.RED);
	}

	/**
	 * 把 text 中的 controlText 部分放大 scale 倍并标为 color 颜色，找不到时原样返回
	 */
	public static SpannableString setColorText(String text, String controlText, float scale, int color) {
		SpannableString span = new SpannableString(text);
		// Only the first occurrence of controlText is styled. A null or empty controlText leaves
		// the text plain.
		int start = TextUtils.isEmpty(controlText) ? -1 : text.indexOf(controlText);
		if (start >= 0) {
			int end = start + controlText.length();
			// The EXCLUSIVE_EXCLUSIVE flag keeps text later inserted at either edge of the span
			// unstyled.
			span.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
		// + 0.5, which becomes 8 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isPhone(String phone) {
		// Pattern.matches must match the whole string, so "12345678901" passes, but a number with
		// spaces or a +86 prefix fails.
		return phone != null && Pattern.matches("1\\d{10}", phone);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
	}

	/**
	 * 进度百分比
	 */
	public static int getProgress(int progress, int size) {
		// The multiplication is done in long so that large byte counts cannot overflow int. For
		// example, 3 of 8 gives 37, and a size of zero or less gives 0.
		return size <= 0 ? 0 : (int) (progress * 100L / size);
	}

	/**
	 * 文件大小显示，如 512B、1.5KB、2.3MB
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 bytes gives 1.5KB. String.format uses the default locale, so some locales show
			// a comma as the decimal separator.
			return String.format("%.1fKB", size / 1024f);
		}
		return String.format("%.1fMB", size / (1024f * 1024f));
	}

	/**
	 * 距离显示：distance 为米数，如 350m、1.2km，为空时返回空串
	 */
	public static String getDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		// parseFloat throws NumberFormatException on text that is not numeric.
		float meter = Float.parseFloat(distance);
		if (meter < 1000) {
			// Metres are truncated, not rounded: 999.9 gives "999m", and 1234 gives "1.2km" below.
			return (int) meter + "m";
		}
		return String.format("%.1fkm", meter / 1000);
	}
}
