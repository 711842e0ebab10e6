/*
 * Launch screen that shows the app version and, on first launch, deletes the database and clears
 * stored address, location and user data. After a two-second delay it opens the main screen when a
 * stored location POI exists, or otherwise a location picker. The picker is LocationActivity when
 * the database holds no saved locations, else LocationRecordActivity.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * app启动欢迎页
 * 
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Message codes for the delayed navigation posted in onCreate.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_ADDR_SELECT = 1001;
	private static final long SPLASH_DELAY_MILLIS = 2000;

	private ImageView imageView = null;
	private TextView tvVersion = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_ADDR_SELECT:
				showLocationSelect();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		tvVersion = (TextView) findViewById(R.id.tv_splash_version);
		imageView = (ImageView) findViewById(R.id.iv_app_init_bg);
		// 首次启动时清除本地数据
		if (getLocalData().isFirst()) {
			DBManager.newInstance(getActivity()).deleteDb();
			getLocalData().clearAddr();
			getLocalData().clearLocation();
			getLocalData().clearUserInfor();
			// Clearing the flag after the wipe makes the reset run only on the first launch.
			getLocalData().setIsFirst(false);
		}
		showTopView(false);
		tvVersion.setText("V " + SystemUtils.getVersionName(getActivity()));

		String poi = getLocalData().getLocation().getPoi();
		// An empty POI means no location has been chosen yet, so setup goes to location selection.
		if (TextUtils.isEmpty(poi)) {
			mHandler.sendEmptyMessageDelayed(GO_ADDR_SELECT, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * The empty body ignores back presses during the delay.
	 */
	@Override
	public void onBackPressed() {
	}

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void showLocationSelect() {
		if (DBManager.newInstance(getActivity()).getLocationCount() == 0){
			ViewUtils.startActivity(getActivity(), LocationActivity.class, null, 0);
		} else {
			ViewUtils.startActivity(getActivity(), LocationRecordActivity.class, null, 0);
		}
		// Finishing removes the splash from the back stack.
		finish();
	}

}
