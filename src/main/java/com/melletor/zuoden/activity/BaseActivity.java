/*
 * A base screen that puts every subclass's layout under a shared title bar, shows hint and loading
 * views, and offers toast, dialog and image-option helpers. onCreate installs the view_top frame,
 * registers the activity with MyActivityManager and binds the title-bar views. onDestroy removes
 * the activity from the manager. A subclass must call super.onCreate before its own
 * setContentView, because the override looks up layout_content inside that frame. The progress and
 * alert dialogs are static, so all screens share at most one of each. An HttpHelper given through
 * setHttpHelper is stopped and dropped on every onPause.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.HintView;
import com.melletor.zuoden.view.MyToast;
import com.melletor.zuoden.view.dialog.MyAlertDialog;
import com.melletor.zuoden.view.dialog.MyProgressDialog;

public class BaseActivity extends Activity {

	private MyToast myToast = null;
	private LocalDataEntity localData = null;
	private DBManager dbManager = null; // 数据库管理工具类
	private ImageView btnLeft = null;
	private TextView tvRight = null;
	private TextView tvLeft = null;
	private TextView tvCenter = null;
	private HintView hintView = null;
	private View topView = null;
	private View loadingView = null;
	private View contentView = null;

	private HttpHelper httpHelper = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is set, so this must
		// come before the setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This calls Activity's own setContentView, not the override, to install the frame that
		// later layouts are added into.
		super.setContentView(R.layout.view_top);

		setTitle(null);
		// The toast is built on the application context rather than on this activity.
		myToast = new MyToast(this.getApplicationContext());

		MyActivityManager.getScreenManager().pushActivity(this);

		localData = new LocalDataEntity(getActivity());
		dbManager = new DBManager(getActivity());
		// This must run after the frame is installed, or the title-bar lookups would find no
		// views.
		initTitleViews();

	}

	/**
	 * 显示头部标题
	 */
	public void showTopView(boolean visible) {
		if (visible) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// Running requests are stopped each time the screen pauses, so a subclass has to set a
		// helper again for work started after resuming.
		stopHttp();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	public void stopHttp() {
		if (httpHelper != null) {
			// Setting the helper to null after stopping makes a second stopHttp call do nothing.
			httpHelper.stop();
			httpHelper = null;
		}
	}

	private void initTitleViews() {
		btnLeft = (ImageView) findViewById(R.id.btn_view_top_left);
		tvRight = (TextView) findViewById(R.id.tv_view_top_right);
		tvLeft = (TextView) findViewById(R.id.tv_view_top_left_infor);
		tvCenter = (TextView) findViewById(R.id.tv_view_top_infor);
		hintView = (HintView) findViewById(R.id.hintview);
		topView = findViewById(R.id.rlt_view_top_bg);
		loadingView = findViewById(R.id.view_loading);
		contentView = findViewById(R.id.layout_content);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On order and business screens, back opens MainActivity when
				// MyApplication.isActOpen is false, so leaving them does not end with no main
				// screen; then the screen finishes.
				if (getActivity() instanceof MyOrderActivity
						|| getActivity() instanceof BusinessActivity) {
					if (!MyApplication.isActOpen) {
						ViewUtils.startActivity(getActivity(),
								MainActivity.class, null);
					}
					finish();
				} else if (getActivity() instanceof LocationActivity
						|| getActivity() instanceof LocationRecordActivity) {
					// On location screens, back is blocked with a toast until a non-empty poi is
					// stored in the local data.
					String poi = getLocalData().getLocation().getPoi();
					if (TextUtils.isEmpty(poi)) {
						showToast("请选择当前所在位置");
					} else {
						if (!MyApplication.isActOpen) {
							ViewUtils.startActivity(getActivity(),
									MainActivity.class, null);
						}
						finish();
					}
				} else {
					finish();
				}
			}
		});
		// Tapping the content area hides the soft keyboard.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemUtils.hideInputView(BaseActivity.this.getActivity());
			}
		});
	}

	public void showLoadingView(boolean isShow) {
		if (isShow) {
			loadingView.setVisibility(View.VISIBLE);
			// INVISIBLE instead of GONE keeps the content's space in the layout while loading
			// shows.
			contentView.setVisibility(View.INVISIBLE);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public void showNetWorkSetView() {
		hintView.setVisibility(View.VISIBLE);
		hintView.showNetWorkSetView();
	}

	public void showRefreshView(HintView.OnHintListener onHintListener) {
		hintView.setVisibility(View.VISIBLE);
		hintView.showRefreshView(onHintListener);
	}

	/**
	 * 无数据时显示加载无数据界面
	 */
	public void showNoDataView(String hintInfor) {
		hintView.setVisibility(View.VISIBLE);
		hintView.showNoDataView(hintInfor);
	}

	/**
	 * 隐藏提示界面
	 */
	public void hideHintView() {
		hintView.setVisibility(View.GONE);
	}

	/**
	 * Calling this getter also makes the right view visible.
	 */
	public TextView getRightView() {
		tvRight.setVisibility(View.VISIBLE);
		return tvRight;
	}

	public void setLeftButton(int resId) {
		btnLeft.setBackgroundResource(resId);
	}

	public void setRightButton(int resId) {
		tvRight.setBackgroundResource(resId);
		tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * The int overloads take string resource IDs; both right-text overloads force white text.
	 */
	public void setRightText(int text) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setTextColor(getResources().getColor(R.color.white));
		tvRight.setText(text);
	}

	public void setRightText(String text) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setTextColor(getResources().getColor(R.color.white));
		tvRight.setText(text);
	}

	public void setLeftString(int text) {
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setText(text);
	}

	public void setLeftString(String text) {
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setText(text);
	}

	public void setCenterString(int text) {
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(text);
	}

	public void setCenterString(String text) {
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(text);
	}

	@Override
	protected void onDestroy() {
		// The shared progress dialog goes with the screen it was built on, so a later
		// showProgressDialog builds a new one rather than showing this screen's.
		if (mProgressDialog != null && ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() == this) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// The activity is removed from the manager before the platform teardown runs.
		MyActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * 监听点击键盘按钮事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any shown dialog before the default handling runs, while isFinishing is
		// still false, so dismissDialog takes effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/***************** 弹出框 *************************************************/
	private static MyProgressDialog mProgressDialog; // 对话框的实例化
	/**
	 * The alert dialog is static, so it is reused across screens until it is dismissed or set to
	 * null.
	 */
	private static MyAlertDialog myAlertDialog = null;

	@Override
	public void setContentView(int layoutResID) {
		// Each call appends to layout_content rather than replacing its content, so calling it
		// twice stacks both layouts.
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout content = (LinearLayout) findViewById(R.id.layout_content);

		content.addView(inflater.inflate(layoutResID, null));
	}

	/**
	 * 显示dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public final static void showProgressDialog(Context context, String title,
			String message) {
		// Empty title and message fall back to default text. The dialog is built only when none
		// exists, on the first caller's context, and later calls only update its text.
		if (TextUtils.isEmpty(title)) {
			title = "请稍候";
		}
		if (TextUtils.isEmpty(message)) {
			message = "正在加载...";
		}
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(context,
					R.style.Theme_CustomDialog);
		}
		mProgressDialog.setInfor(title, message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
			// The context must be an Activity because of this cast. The dialog window is stretched
			// to the full display width and height.
			WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = mProgressDialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth();
			lp.height = display.getHeight();
			mProgressDialog.getWindow().setAttributes(lp);
		}
	}

	public final void showAlertDialog(Context context,
			android.view.View.OnClickListener listener, String title,
			String message) {
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		// A dismissed or missing dialog is rebuilt; a showing one is dismissed and shown again so
		// it takes the new text. The listener is attached after show.
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(context,
					R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, message);
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();
		myAlertDialog.setOnClickListener(listener);

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = myAlertDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		myAlertDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 显示dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public final void showAlertDialog(Context context, String title,
			String message) {
		// Unlike the listener overload, this first clears both shared dialogs. That sets a showing
		// alert to null, so a new one is built below.
		dismissDialog();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(context,
					R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, message);
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = myAlertDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		myAlertDialog.getWindow().setAttributes(lp);
	}

	// 提示框消失
	public final void dismissDialog() {
		// 判断activity是否正在结束
		if (getActivity() == null || getActivity().isFinishing()) {
			// Nothing is dismissed while this activity is finishing. The static dialogs then keep
			// their references; onDestroy releases a progress dialog built on this activity.
			return;
		}
		// 如果还在显示的时候就让对话框消失,并置为null
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Setting the dialog to null makes the next showProgressDialog build a fresh one on
			// the caller's context.
			mProgressDialog = null;
		}
		if (myAlertDialog != null && myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
			myAlertDialog = null;
		}
	}

	public DisplayImageOptions getImageOptions() {
		// Images use the loading drawable while they load and the error drawable for an empty URI
		// or a failure. They are cached in memory and on disk and decoded as RGB_565 at EXACTLY
		// scale.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.error)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	private DisplayImageOptions getWholeOptions() {
		// Unlike getImageOptions, an empty URI shows the loading drawable. The image is reset
		// before each load and decoded with IN_SAMPLE_INT scaling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}

	public void closeAllActivity() {
		MyActivityManager.getScreenManager().popAllActivityExceptionOne(null);
	}

	/**
	 * Returns this, so anonymous listeners and subclasses can reach the activity without
	 * BaseActivity.this.
	 */
	public Activity getActivity() {
		return this;
	}

	public LocalDataEntity getLocalData() {
		return localData;
	}

	public DBManager getDBManager() {
		return dbManager;
	}

	/**
	 * 显示自定义Toast
	 * 
	 * @param res
	 */
	public void showToast(int res) {
		myToast.show(res);
	}

	/**
	 * 显示自定义Toast
	 * 
	 * @param res
	 */
	public void showToast(String res) {
		myToast.show(res);
	}

}
