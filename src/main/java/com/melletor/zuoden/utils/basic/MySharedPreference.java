/*
 * Wraps one named, private SharedPreferences file with string and boolean getters and setters. The
 * file is chosen once, in the constructor.
 */
package com.melletor.zuoden.utils.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具类
 */
public class MySharedPreference {

	private SharedPreferences sp = null;

	public MySharedPreference(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setData(String key, String value) {
		// commit writes to disk synchronously and blocks the caller until the write finishes. Its
		// success flag is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void setData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getData(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
