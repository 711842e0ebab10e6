/*
 * Base screen that wraps every subclass layout in a shared frame holding a title bar, a hint view,
 * a loading view and a content area, and offers helpers to drive them. onCreate loads that frame
 * first and looks up its views. The overridden setContentView then inflates a subclass layout into
 * the content area, so subclasses must call super.onCreate before setting their content. A
 * progress dialog and an alert dialog sit in static fields shared by every instance; the show
 * methods reuse or rebuild them, and dismissDialog, the back key and onDestroy release them. Each
 * instance registers itself with MyActivityManager on create and removes itself on destroy.
 */
package com.melletor.zuoden.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.HintView;
import com.melletor.zuoden.view.MyToast;
import com.melletor.zuoden.view.dialog.MyAlertDialog;
import com.melletor.zuoden.view.dialog.MyProgressDialog;

public class MyFragmentActivity extends FragmentActivity {
    /**
     * Shared by all instances and created on demand by showAlertDialog; dismissDialog sets it back
     * to null so the next show builds a new one.
     */
    private static MyAlertDialog myAlertDialog = null;
    /**
     * Shared progress dialog, built by the first showProgressDialog call after it is null and kept
     * until dismissDialog or the owning screen's onDestroy clears it.
     */
    private static MyProgressDialog mProgressDialog;

    private MyToast myToast = null;
    /**
     * Built in onCreate from this activity, so getLocalData returns null before then.
     */
    private LocalDataEntity localData = null;

    private ImageView btnLeft = null;
    private TextView tvRight = null;
    private TextView tvLeft = null;
    private TextView tvCenter = null;
    private HintView hintView = null;
    private View topView = null;
    private View loadingView = null;
    private View contentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the screen stack before anything else; onDestroy pops the same instance.
        MyActivityManager.getScreenManager().pushActivity(this);
        localData = new LocalDataEntity(getActivity());
        myToast = new MyToast(getApplicationContext());
        // The no-title feature has to be requested before any content is set, which is why it
        // comes before the frame layout below; Android rejects the request once content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass directly because this class's own setContentView adds into the
        // content area, which does not exist until this frame is loaded.
        super.setContentView(R.layout.view_top);
        setTitle(null);
        // Must follow the frame layout, since all the lookups resolve ids inside it.
        initTitleViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Caches the frame's views for the helpers below; each helper assumes these lookups found
     * their views.
     */
    private void initTitleViews() {
        topView = findViewById(R.id.rlt_view_top_bg);
        btnLeft = (ImageView) findViewById(R.id.btn_view_top_left);
        tvRight = (TextView) findViewById(R.id.tv_view_top_right);
        tvLeft = (TextView) findViewById(R.id.tv_view_top_left_infor);
        tvCenter = (TextView) findViewById(R.id.tv_view_top_infor);
        hintView = (HintView) findViewById(R.id.hintview);
        loadingView = findViewById(R.id.view_loading);
        contentView = findViewById(R.id.layout_content);

        // The left image button closes the screen by default; subclasses can change its icon
        // through setLeftButton or reach it through getLeftBtn.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showTopView(boolean visiable) {
        if (visiable) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden view keeps its space and the layout does not
     * shift when loading ends.
     */
    public void showLoadingView(boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each hint method first makes the hint view visible and then picks its mode; hideHintView is
     * the only method here that hides it again.
     */
    public void showNetWorkSetView() {
        hintView.setVisibility(View.VISIBLE);
        hintView.showNetWorkSetView();
    }

    public void showRefreshView(HintView.OnHintListener onHintListener) {
        hintView.setVisibility(View.VISIBLE);
        hintView.showRefreshView(onHintListener);
    }

    public void showUnloginView(HintView.OnHintListener onHintListener) {
        hintView.setVisibility(View.VISIBLE);
        hintView.showUnloginView(onHintListener);
    }

    public void showNoDataView(String hintInfor) {
        hintView.setVisibility(View.VISIBLE);
        hintView.showNoDataView(hintInfor);
    }

    public void hideHintView() {
        hintView.setVisibility(View.GONE);
    }

    /**
     * Getter with a side effect: asking for the right view also makes it visible.
     */
    public TextView getRightView() {
        tvRight.setVisibility(View.VISIBLE);
        return tvRight;
    }

    public TextView getLeftView() {
        tvLeft.setVisibility(View.VISIBLE);
        return tvLeft;
    }

    public void showLeftView(boolean show) {
        if (show) {
            tvLeft.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
        }
    }

    public void showRightView(boolean show) {
        if (show) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    public void setLeftButton(int resId) {
        btnLeft.setImageResource(resId);
    }

    public ImageView getLeftBtn() {
        return btnLeft;
    }

    /**
     * Uses the resource as the right text view's background and shows it; the view stays a text
     * view, so text set later draws over that background.
     */
    public void setRightButton(int resId) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setBackgroundResource(resId);
    }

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
        MyActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both shared dialogs are released whether or not they belong to this screen, and the
            // key still goes on to the default handling.
            dismissDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 通过代码设置contentView
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent and appended to the content LinearLayout, so
        // repeated calls stack layouts rather than replacing them, and the root's own layout_
        // attributes are not applied.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.layout_content);
        contentView.addView(inflater.inflate(layoutResID, null));
    }

    public final static void showProgressDialog(Context mContext, String title,
                                                String info) {
        // Empty or null title and text fall back to built-in default wording.
        if (TextUtils.isEmpty(title)) {
            title = "请稍候";
        }
        if (TextUtils.isEmpty(info)) {
            info = "正在加载...";
        }
        // An existing dialog is reused and only gets new wording, so calling again while it is
        // showing just updates the text.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(mContext,
                    R.style.Theme_CustomDialog);
        }
        mProgressDialog.setInfor(title, info);
        // Sizing happens only when the dialog is newly shown, and after show so the attributes
        // reach the live window; it stretches to the full display size. The context must be an
        // Activity, or the cast throws ClassCastException.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            WindowManager wm = ((Activity) mContext).getWindowManager();
            Display d = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
            lp.width = d.getWidth();
            lp.height = d.getHeight();
            mProgressDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Uses the shared alert dialog, rebuilding it when missing or reported dismissed; a showing
     * dialog is dismissed and shown again with the new wording, and the click listener is attached
     * after show. Unlike the overload below, any progress dialog is left as it is.
     */
    public final void showAlertDialog(Context activity,
                                      View.OnClickListener onClickListener, String title, String info) {
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        if (myAlertDialog == null || myAlertDialog.isDismissed()) {
            myAlertDialog = new MyAlertDialog(activity, R.style.Theme_CustomDialog);
        }
        myAlertDialog.setInfor(title, info);
        if (myAlertDialog.isShowing()) {
            myAlertDialog.dismiss();
        }
        myAlertDialog.show();
        myAlertDialog.setOnClickListener(onClickListener);

        // 对话框铺满屏幕
        WindowManager wm = ((Activity) activity).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        myAlertDialog.getWindow().setAttributes(lp);
    }

    public final void showAlertDialog(Context activity, String title, String info) {
        // Clearing both shared dialogs first sets myAlertDialog to null, so this overload always
        // builds a fresh alert and also closes any progress dialog.
        dismissDialog();
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        if (myAlertDialog == null || myAlertDialog.isDismissed()) {
            myAlertDialog = new MyAlertDialog(activity, R.style.Theme_CustomDialog);
        }
        myAlertDialog.setInfor(title, info);
        if (myAlertDialog.isShowing()) {
            myAlertDialog.dismiss();
        }
        myAlertDialog.show();

        // 对话框铺满屏幕
        WindowManager wm = ((Activity) activity).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = myAlertDialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        myAlertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Static so any screen can close the shared dialogs; both fields are nulled so later shows
     * build new dialogs bound to the caller's context.
     */
    public final static void dismissDialog() {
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
     * Returns a fresh options object per call: a loading placeholder, the error image for both an
     * empty URI and a failed load, memory and disk caching, EXIF orientation, exact scaling, and
     * RGB_565 bitmaps, which take two bytes per pixel instead of four for ARGB_8888.
     */
    public DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.loading).showImageForEmptyUri(R.drawable.error)
                .showImageOnFail(R.drawable.error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void closeAllActivity() {
        // Passes null as the class argument, where the overload below passes a caller-given class.
        MyActivityManager.getScreenManager().popAllActivityExceptionOne(null);
    }

    @SuppressWarnings("rawtypes")
    public void closeAllActivity(Class cls) {
        MyActivityManager.getScreenManager().popAllActivityExceptionOne(cls);
    }

    /**
     * Lets anonymous listeners and helpers get this screen as an Activity without qualifying this.
     */
    public Activity getActivity() {
        return this;
    }

    public LocalDataEntity getLocalData() {
        return localData;
    }

    /**
     * Toasts go through the MyToast built in onCreate on the application context rather than on
     * this activity.
     */
    public void showToast(int res) {
        myToast.show(res);
    }

    public void showToast(String res) {
        myToast.show(res);
    }
}
