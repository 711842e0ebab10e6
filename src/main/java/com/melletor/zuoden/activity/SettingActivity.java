/*
 * Builds the settings screen: five list items for cache, help, feedback, about and version check,
 * two switches for message sound and vibration, and a logout button shown only while logged in.
 * The switches read and write their flags through getLocalData. Measuring and clearing the cache
 * run on background threads over the image loader's disk cache directory and post their results
 * back to the UI thread. Version checks and logout go through HttpHelper, whose messages come back
 * to handler; for the version result, handler closes the progress dialog and shows a toast.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * 清除缓存
	 */
	private ItemTextView                   itvClear = null;
	
	/**
	 * 帮助
	 */
	private ItemTextView                   itvHelp = null;
	
	/**
	 * 反馈
	 */
	private ItemTextView                   itvFeedBack = null;
	
	/**
	 * 关于
	 */
	private ItemTextView                   itvAbout = null;
	
	private ItemTextView                   itvVersion = null;
	
	/**
	 * 退出登录
	 */
	private TextView                       tvLogout = null;
	
	/**
	 * 消息提示音
	 */
	private SwitchButton                   sbtnRing = null;
	
	/**
	 * 消息震动
	 */
	private SwitchButton                   sbtnShake = null;
	
	/**
	 * -1 is no network; 48/49 end the version check (up to date / the server's text).
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == HttpMsg.NO_NET_WORK_CONNECT){
				showToast("无网络连接");
			}else if(msg.what == HttpMsg.HTTP_CANCEL){
				
			}else if(msg.what == HttpMsg.CHECK_UPDATE_SUCCESS){
				// Closes the progress dialog that onClick opened before the version check started.
				dismissDialog();
				showToast("已是最新版本");
			}else if(msg.what == HttpMsg.CHECK_UPDATE_FAIL){
				dismissDialog();
				showToast((String) msg.obj);
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		itvClear = (ItemTextView) findViewById(R.id.itv_personal_clear);
		itvHelp = (ItemTextView) findViewById(R.id.itv_personal_help);
		itvFeedBack = (ItemTextView) findViewById(R.id.itv_personal_feed_back);
		itvAbout = (ItemTextView) findViewById(R.id.itv_personal_about);
		itvVersion = (ItemTextView) findViewById(R.id.itv_personal_version);
		
		tvLogout = (TextView) findViewById(R.id.tv_personal_login_out);
		
		sbtnRing = (SwitchButton) findViewById(R.id.switch_msg_notify_ring);
		sbtnShake = (SwitchButton) findViewById(R.id.switch_msg_notify_shake);
		
		itvClear.getIconView().setImageResource(R.drawable.icon_personal_clear);
		itvHelp.getIconView().setImageResource(R.drawable.icon_personal_help);
		itvFeedBack.getIconView().setImageResource(R.drawable.icon_personal_feed_back);
		itvAbout.getIconView().setImageResource(R.drawable.icon_personal_about);
		itvVersion.getIconView().setImageResource(R.drawable.icon_personal_version);
		
		itvClear.getFirstView().setText("清除缓存");
		itvHelp.getFirstView().setText("帮    助");
		itvFeedBack.getFirstView().setText("用户反馈");
		itvAbout.getFirstView().setText("关    于");
		itvVersion.getFirstView().setText("版本检测");
		
		itvVersion.getSecondView().setText("V1.0.1");
		itvClear.getSecondView().setTextColor(getActivity().getResources().getColor(R.color.text_blue_on));
		itvVersion.getSecondView().setTextColor(getActivity().getResources().getColor(R.color.text_blue_on));
		
		setCenterString("设置");
		
		itvClear.showMoreButton(true);
		itvHelp.showMoreButton(true);
		itvFeedBack.showMoreButton(true);
		itvAbout.showMoreButton(true);
		itvVersion.showMoreButton(true);
		
		itvVersion.showBottomLine(false);
		itvAbout.showBottomLine(false);
		
		tvLogout.setOnClickListener(this);
		// onClick matches these items by getBgView(), so it relies on setOnClick attaching the
		// listener to that view.
		itvFeedBack.setOnClick(this);
		itvHelp.setOnClick(this);
		itvAbout.setOnClick(this);
		itvVersion.setOnClick(this);
		itvClear.setOnClick(this);
		
		initMsgSet();
		
	}
	
	private void initMsgSet(){
		
		// The initial state is set before the listeners are attached, so loading the stored values
		// does not write them back.
		sbtnRing.setChecked(getLocalData().isMsgRing());
		sbtnShake.setChecked(getLocalData().isMsgShake());
		
		sbtnRing.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once; there is no separate save step.
				getLocalData().setMsgRing(isChecked);
			}
		});
		
		sbtnShake.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getLocalData().setMsgShake(isChecked);
			}
		});
		
	}
		
	@Override
	protected void onResume() {
		// Read on every resume, so returning from another screen after logging in or out updates
		// the button.
		if(MyApplication.isLogin){
			tvLogout.setVisibility(View.VISIBLE);
		}else{
			tvLogout.setVisibility(View.GONE);
		}
		
		// Recomputed on each resume so the size reflects changes made while this screen was in the
		// background.
		getCacheSize();
		
		super.onResume();
	}


	private void clearCache(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog is posted to the UI thread, so the deletion below may start before it
				// appears.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showProgressDialog(getActivity(), "清除缓存", "正在处理...");
					}
				});
				
				File directory = ImageLoader.getInstance().getDiskCache().getDirectory();
				// listFiles returns null if the path is not a directory or cannot be read, and
				// then nothing is deleted.
				File[] files = directory.listFiles();
				
				if(files != null){
					for(File tempFile : files){
						// Only top-level entries are deleted, and the result of delete is ignored;
						// File.delete fails on a non-empty subdirectory, so such entries stay.
						tempFile.delete();
					}
				}
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showToast("清理完成");
						// Recounting here updates the size text, and that count's own UI step
						// calls dismissDialog again once it finishes.
						getCacheSize();
						dismissDialog();
					}
				});
			}
		}).start();		
	}
	
	private void getCacheSize(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File directory = ImageLoader.getInstance().getDiskCache().getDirectory();
				File[] files = directory.listFiles();
				
				// Sums File.length of each top-level entry without looking inside subdirectories.
				// For example, files of 1024 and 2048 bytes give 3072, which getFormatSize turns
				// into display text.
				long tempSize = 0;
				
				if(files != null){
					for(File tempFile : files){
						tempSize += tempFile.length();
					}
				}
				
				// Copied into a final local so the UI runnable can read it.
				final long size = tempSize;
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Replaces the text_blue_on color set in onCreate once a size has been
						// computed.
						itvClear.getSecondView().setTextColor(getResources().getColor(R.color.text_blue_off));
						itvClear.getSecondView().setText(StringUtils.getFormatSize(size));
						// When this count was started from clearCache, this call also closes the
						// clear-cache progress dialog.
						dismissDialog();
					}
				});
				
			}
		}).start();
	}
	
	public void logout(){
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", getLocalData().getToken()));

		httpHelper.startHttp(HttpType.Logout, params);
		setHttpHelper(httpHelper);
	}
	
	/**
	 * 版本检测：把当前版本名交给服务器比较
	 */
	private void checkVersion(){
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The server does the comparison; the reply arrives on handler as CHECK_UPDATE_SUCCESS or
		// CHECK_UPDATE_FAIL.
		params.add(new BasicNameValuePair("version", SystemUtils.getVersionName(getActivity())));

		httpHelper.startHttp(HttpType.VersionCheck, params);
		setHttpHelper(httpHelper);
	}
	
	private void logOutProcess(){
		// Clears the login state locally without waiting for the logout reply, so the user is
		// logged out here even if that request fails.
		MyApplication.isLogin=false;
		getLocalData().setIsAutoLogin(false);
		getLocalData().setToken("");
		getLocalData().setShopperId("");
		getLocalData().setUserHead("");

		//取消推送
		PushManager.getInstance().turnOffPush(getActivity());
		
		tvLogout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if(v == itvFeedBack.getBgView()){
			ViewUtils.startActivity(getActivity(), FeedBackActivity.class, null);
		}else if(v == itvAbout.getBgView()){
			ViewUtils.startActivity(getActivity(), AboutActivity.class, null);
		}else if(v == itvClear.getBgView()){
			// Passes this activity as the dialog's listener, so its confirm button comes back to
			// this onClick with id btn_my_alert_right.
			showAlertDialog(getActivity(), this, "清除缓存", "确定清除缓存吗?");
		}else if(v == itvVersion.getBgView()){
			// The dialog shown here is closed by handler when the version reply arrives.
			showProgressDialog(getActivity(), "版本检查", "正在检测...");
			checkVersion();
		}else if(v.getId() == R.id.btn_my_alert_right){
			// Reached from the confirm button of the clear-cache alert, not from a list item.
			clearCache();
		}else if(v == itvHelp.getBgView()){
			ViewUtils.startActivity(getActivity(), HelpActivity.class, null, 2);
		}else if(v == tvLogout){
			// logout must run first because it builds the request from the stored token, which
			// logOutProcess then clears.
			logout();
			logOutProcess();
		}
		
	}
}
