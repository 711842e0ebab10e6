/*
 * Runs a blocking GET through HttpURLConnection and returns the body as text. It returns null for
 * any status other than 200 and for any exception.
 */
package com.melletor.zuoden.utils.basic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页读取工具类
 */
public class HttpUtil {

	/**
	 * GET 请求，返回网页内容，失败返回 null
	 */
	public static String httpGet(String url) {
		// This is network I/O, so it must not run on the Android main thread.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and each read give up after 10 seconds, which ends in the null
			// return.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at end of stream, which stops the loop.
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			is.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return bos.toString("utf-8");
		} catch (Exception e) {
			return null;
		}
	}
}
