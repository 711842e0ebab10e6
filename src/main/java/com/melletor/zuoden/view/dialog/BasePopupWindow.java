/*
 * Base popup that frames content in the shared view_top title bar: the constructor inflates that
 * layout as the window's real content, wires the left button to dismiss, and sets up a toast
 * helper, local data access and a tap-to-hide-keyboard handler on the root. Subclasses pass their
 * own view to setContentView, which appends it into the layout_content container instead of
 * replacing the frame, then use the title setters and hint-view helpers. Static methods track at
 * most one progress or alert dialog at a time across every instance, since each show first
 * dismisses whatever the static fields hold.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.MyActivityManager;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.view.HintView;
import com.melletor.zuoden.view.MyToast;

/**
 * 基础的popwindow，所有的pop都从这集成下来
 */
public class BasePopupWindow extends PopupWindow {

	private View rootView = null;
	private View titleBgView=null;
	private MyToast myToast = null;
	private LocalDataEntity localData = null;
	private ImageView btnLeft = null;
	private TextView tvRight = null;
	private TextView tvLeft = null;
	private TextView tvCenter = null;
	private HintView hintView = null;
	private Activity context = null;

	/**
	 * Static, so shared by all popups and callers; dismissDialog clears both before any new dialog
	 * is shown.
	 */
	private static MyAlertDialog myAlertDialog = null;
	private static MyProgressDialog mProgressDialog;

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	public BasePopupWindow(Activity context) {
		super(context);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_top, null);
		// The superclass method is called directly because this class overrides setContentView to
		// add views into the frame rather than set the window content.
		super.setContentView(rootView);
		initTitleViews(rootView);
		myToast = new MyToast(context);
		localData = new LocalDataEntity(context);
		// Touching empty space in the frame hides the soft keyboard of the owning activity.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemUtils.hideInputView(getActivity());
			}
		});
	}
	public View getTitleBgView(){
		return titleBgView;
	}

	/**
	 * 初始化头部控件
	 * 
	 * @param parentView
	 */
	private void initTitleViews(View parentView) {
		btnLeft = (ImageView) parentView.findViewById(R.id.btn_view_top_left);
		tvRight = (TextView) parentView.findViewById(R.id.tv_view_top_right);
		tvLeft = (TextView) parentView.findViewById(R.id.tv_view_top_left_infor);
		tvCenter = (TextView) parentView.findViewById(R.id.tv_view_top_infor);
		hintView = (HintView) parentView.findViewById(R.id.hintview);
		titleBgView = parentView.findViewById(R.id.rlt_view_top_bg);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The left title button closes the popup by default; setLeftButton changes only
				// its image, not this behaviour.
				dismiss();
			}
		});
	}

	/**
	 * Overrides PopupWindow.setContentView: the view is appended to the layout_content
	 * LinearLayout inside the title frame, so repeated calls stack views rather than replace them.
	 */
	public void setContentView(View contentView) {
		LinearLayout layoutContent = (LinearLayout) rootView
				.findViewById(R.id.layout_content);
		layoutContent.addView(contentView);
	}

	/**
	 * 显示网络提示
	 */
	public void showNetWorkSetView() {
		hintView.setVisibility(View.VISIBLE);
		hintView.showNetWorkSetView();
	}

	/**
	 * 显示刷新提示视图
	 * 
	 * @param onHintListener
	 */
	public void showRefreshView(HintView.OnHintListener onHintListener) {
		hintView.setVisibility(View.VISIBLE);
		hintView.showRefreshView(onHintListener);
	}

	/**
	 * 显示请求不到数据提示
	 */
	public void showNoDataView(String hintInfor) {
		hintView.setVisibility(View.VISIBLE);
		hintView.showNoDataView(hintInfor);
	}

	/**
	 * 隐藏加载提示
	 */
	public void hideHintView() {
		// GONE removes the hint from layout entirely, undoing the VISIBLE set by each show method
		// above.
		hintView.setVisibility(View.GONE);
	}

	public TextView getRightView() {
		// This getter has a side effect: it makes the right view visible, so callers fetching it
		// to configure it need not show it separately.
		this.tvRight.setVisibility(View.VISIBLE);
		return tvRight;
	}

	/**
	 * 设置左边的按钮图片
	 * 
	 * @param image
	 *            R.drawable.xxx
	 */
	public void setLeftButton(int image) {
		this.btnLeft.setBackgroundResource(image);
	}

	/**
	 * 设置右侧按钮图片
	 * 
	 * @param image
	 */
	public void setRightButton(int image) {
		this.tvRight.setBackgroundResource(image);
		this.tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧按钮文字
	 * 
	 * @param text
	 */
	public void setRightText(int text) {
		this.tvRight.setVisibility(View.VISIBLE);
		this.tvRight.setTextColor(context.getResources().getColor(R.color.white));
		this.tvRight.setText(text);
	}

	/**
	 * 设置右侧按钮文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		this.tvRight.setVisibility(View.VISIBLE);
		this.tvRight.setTextColor(context.getResources().getColor(R.color.white));
		this.tvRight.setText(text);
	}

	/**
	 * 设置左侧提示文字
	 * 
	 * @param text
	 */
	public void setLeftString(int text) {
		this.tvLeft.setVisibility(View.VISIBLE);
		this.tvLeft.setText(text);
	}

	/**
	 * 设置左侧提示文字
	 * 
	 * @param text
	 */
	public void setLeftString(String text) {
		this.tvLeft.setVisibility(View.VISIBLE);
		this.tvLeft.setText(text);
	}

	/**
	 * 设置居中提示文字
	 * 
	 * @param text
	 */
	public void setCenterString(int text) {
		this.tvCenter.setVisibility(View.VISIBLE);
		this.tvCenter.setText(text);
	}

	/**
	 * 设置居中提示文字
	 * 
	 * @param text
	 */
	public void setCenterString(String text) {
		this.tvCenter.setVisibility(View.VISIBLE);
		this.tvCenter.setText(text);
	}

	// --------------------------------------------------------------------------------
	// --------------------------------myDialog----------------------------------------
	// --------------------------------------------------------------------------------

	/**
	 * 自定义Dialog
	 * 
	 * @param context
	 * @param title
	 * @param infor
	 */
	public static final void showProgressDialog(Context context, String title,
			String infor) {
		// Closes any existing progress or alert dialog first, so at most one of them is tracked in
		// the static fields.
		dismissDialog();
		// Null or empty title and message fall back to default texts.
		if (TextUtils.isEmpty(title)) {
			title = "请稍候";
		}
		if (TextUtils.isEmpty(infor)) {
			infor = "正在加载...";
		}
		mProgressDialog = new MyProgressDialog(context, R.style.Theme_CustomDialog);
		mProgressDialog.setInfor(title, infor);
		mProgressDialog.show();

		// Casts to Activity, so the context passed in must be an Activity; the dialog window is
		// then sized to the full default display after show().
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight();
		mProgressDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 自定义Dialog
	 * 
	 * @param context
	 * @param listener
	 * @param title
	 * @param infor
	 */
	public static final void showAlertDialog(Context context,
			View.OnClickListener listener, String title, String infor) {
		dismissDialog();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		myAlertDialog = new MyAlertDialog(context, R.style.Theme_CustomDialog);
		myAlertDialog.setInfor(title, infor);
		myAlertDialog.show();
		myAlertDialog.setOnClickListener(listener);

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight();
		myAlertDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 自定义Dialog
	 * 
	 * @param context
	 * @param title
	 * @param infor
	 */
	public static final void showAlertDialog(Context context, String title,
			String infor) {
		dismissDialog();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		myAlertDialog = new MyAlertDialog(context, R.style.Theme_CustomDialog);
		myAlertDialog.setInfor(title, infor);
		myAlertDialog.show();

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight();
		myAlertDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 关闭对话框
	 */
	public static final void dismissDialog() {
		// The null checks make this a no-op when nothing is showing, and resetting the fields
		// stops the same dialog from being dismissed twice.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (myAlertDialog != null) {
			myAlertDialog.dismiss();
			myAlertDialog = null;
		}
	}
	
	/**
	 * 关闭全部的Activity
	 */
	public void closeAllActivity() {
		MyActivityManager.getScreenManager().popAllActivityExceptionOne(null);
	}

	public Activity getActivity() {
		return context;
	}

	public LocalDataEntity getLocalData() {
		return localData;
	}

	public void showToast(int toast) {
		myToast.show(toast);
	}

	public void showToast(String toast) {
		myToast.show(toast);
	}

	public DisplayImageOptions getImageOptions() {
		// Builds a new options object on each call: loading and error placeholders, memory and
		// disk caching, EXIF orientation, EXACTLY scaling and RGB_565 bitmaps, which take two
		// bytes per pixel instead of four.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.error)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
