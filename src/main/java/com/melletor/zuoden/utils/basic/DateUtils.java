/*
 * Turns millisecond timestamps and durations into display strings. Timestamps use SimpleDateFormat
 * with the China locale in the device's default time zone.
 */
package com.melletor.zuoden.utils.basic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

	/**
	 * A fresh formatter is built on every call, so no formatter instance is ever shared between
	 * threads.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 完整时间，如 2026-12-15 08:30:00
	 */
	public static String getStringTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * 列表中的时间，如 12-15 08:30
	 */
	public static String getDateFromLong(long time) {
		return format("MM-dd HH:mm", time);
	}

	/**
	 * 消息时间：今天显示时分，今年显示月日，更早显示年月日
	 */
	public static String getTimeDisplay(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// The year is compared first. DAY_OF_YEAR alone would treat the same day of a different
		// year as today.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format("yyyy-MM-dd", time);
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			return format("MM-dd", time);
		}
		return format("HH:mm", time);
	}

	/**
	 * 送货时长（毫秒）显示，如 1小时30分钟、45分钟；未设置（负数）时返回空串
	 */
	public static String getDeliverTime(long time) {
		if (time < 0) {
			return "";
		}
		long minutes = time / 60000;
		long hours = minutes / 60;
		// Seconds are truncated. 5400000 ms gives 90 minutes, 1 hour and a remainder of 30, so the
		// result is "1小时30分钟". 3600000 ms gives "1小时" with no minute part. 20000 ms gives "0分钟",
		// because hours is 0.
		return (hours > 0 ? hours + "小时" : "") + (hours == 0 || minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
	}
}
