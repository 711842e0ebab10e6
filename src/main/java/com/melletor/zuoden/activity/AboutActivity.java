/*
 * Shows the about screen: after the base activity's setup it fills one label with the app title,
 * then " V", then the version name read through SystemUtils.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.SystemUtils;

/**
 * 关于: 应用版本和简介
 */
public class AboutActivity extends BaseActivity {

	private TextView tvVersion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setCenterString("关于");
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		tvVersion.setText(getString(R.string.app_title) + " V" + SystemUtils.getVersionName(getActivity()));
	}
}
