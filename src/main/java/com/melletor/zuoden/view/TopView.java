/*
 * Title-bar compound view: each constructor inflates the view_top layout into this RelativeLayout
 * and caches its left image button, right text view, centre and left titles and background.
 * Callers then configure it through setters that set text or a background resource and make the
 * target child visible, while setRightImageOnly and the setLeftImageOnly variants hide the
 * opposite side. One click listener can be shared by both side controls through
 * setOnClickListener, and the cached children are exposed through getters for further styling.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * 头部view
 */
public class TopView extends RelativeLayout {

	/**
	 * Kept for the ViewUtils.setViewParams calls made after construction.
	 */
	private Context context = null;
	private View parentView = null;
	private View bgView = null;
	private ImageView btnLeft = null;
	private TextView tvRight = null;
	private TextView tvInfor = null;
	private TextView tvLeftInfor = null;
	/**
	 * Height passed to ViewUtils.setViewParams when setRightInfor resizes the right view; the
	 * width there is fixed at 200.
	 */
	private int viewSize = 100;

	public TopView(Context context) {
		super(context);
		initViews(context);
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	private void initViews(Context context) {

		this.context = context;
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the inflated children now hosted inside TopView.
		parentView = LayoutInflater.from(context).inflate(R.layout.view_top,
				this, true);
		btnLeft = (ImageView) parentView.findViewById(R.id.btn_view_top_left);
		bgView = parentView.findViewById(R.id.rlt_view_top_bg);
		tvRight = (TextView) parentView.findViewById(R.id.tv_view_top_right);
		tvInfor = (TextView) parentView.findViewById(R.id.tv_view_top_infor);
		tvLeftInfor = (TextView) parentView.findViewById(R.id.tv_view_top_left_infor);
		setViewSize();
	}

	public View getBgView() {
		return bgView;
	}

	/**
	 * 设置标题
	 * 
	 * @param infor
	 */
	public void setInfor(String infor) {
		tvInfor.setText(infor);
		tvInfor.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题
	 * 
	 * @param infor
	 */
	public void setInfor(int infor) {
		tvInfor.setText(infor);
		tvInfor.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置左侧标题
	 * @param infor
	 */
	public void setLeftInfor(String infor){
		tvLeftInfor.setText(infor);
		tvLeftInfor.setVisibility(VISIBLE);
	}
	
	/**
	 * 设置左侧标题
	 * @param infor
	 */
	public void setLeftInfor(int infor){
		tvLeftInfor.setText(infor);
		tvLeftInfor.setVisibility(VISIBLE);
	}

	public void setViewSize() {
	}

	/**
	 * 设置view大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setViewSize(int width, int height) {
		// Applies the same size to both side controls so they stay symmetric; the centre and left
		// titles are not resized.
		ViewUtils.setViewParams(context, this.btnLeft, width, height);
		ViewUtils.setViewParams(context, this.tvRight, width, height);

	}

	/**
	 * Replaces View.setOnClickListener: the listener goes to the left button and the right view,
	 * not to the bar itself, so a shared listener should compare the clicked view with
	 * getLeftView() or getRightView().
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.btnLeft.setOnClickListener(listener);
		this.tvRight.setOnClickListener(listener);
	}

	public ImageView getLeftView() {
		return btnLeft;
	}

	public TextView getRightView() {
		return tvRight;
	}

	/**
	 * 设置右侧文字
	 * 
	 * @param str
	 */
	public void setRightInfor(String str) {
		// Turns the right control into a text label: resized to 200 by viewSize, white text at the
		// normal_text_size dimension in pixels, and background resource 0 clears any icon set
		// earlier by setRightImage.
		ViewUtils.setViewParams(context, this.tvRight, 200, viewSize);
		this.tvRight.setVisibility(VISIBLE);
		this.tvRight.setText(str);
		this.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.normal_text_size));
		this.tvRight.setTextColor(getResources().getColor(R.color.white));
		this.tvRight.setBackgroundResource(0);
	}

	/**
	 * 设置左侧图片
	 * 
	 * @param resId
	 */
	public void setLeftImage(int resId) {
		this.btnLeft.setVisibility(VISIBLE);
		this.btnLeft.setBackgroundResource(resId);
	}

	/**
	 * 设置左侧图片(返回)
	 */
	public void setLeftImage() {
		this.btnLeft.setVisibility(VISIBLE);
		this.btnLeft.setBackgroundResource(R.drawable.sel_btn_return);
	}

	/**
	 * 设置右侧图标
	 * 
	 * @param resId
	 */
	public void setRightImage(int resId) {
		this.tvRight.setVisibility(VISIBLE);
		// The icon is drawn as a background, so any text already in tvRight stays drawn over it.
		this.tvRight.setBackgroundResource(resId);
	}
	
	/**
	 * 仅仅显示右侧图标
	 * @param resId
	 */
	public void setRightImageOnly(int resId){
		this.tvRight.setVisibility(VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden button's space, so the rest of the bar does
		// not shift.
		this.btnLeft.setVisibility(INVISIBLE);
		this.tvRight.setBackgroundResource(resId);
	}
	
	/**
	 * 仅仅显示左侧图标
	 * @param resId
	 */
	public void setLeftImageOnly(int resId){
		this.btnLeft.setVisibility(VISIBLE);
		this.tvRight.setVisibility(INVISIBLE);
		this.btnLeft.setBackgroundResource(resId);
	}

	/**
	 * 仅仅显示左侧图标(返回)
	 */
	public void setLeftImageOnly() {
		this.btnLeft.setVisibility(VISIBLE);
		this.tvRight.setVisibility(INVISIBLE);
		this.btnLeft.setBackgroundResource(R.drawable.sel_btn_return);
	}

}
