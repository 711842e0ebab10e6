/*
 * Generic list item with a background, an image, a title and a description inflated from
 * view_common_item. Callers fill the children directly through the getters, and clicks are routed
 * to the background child.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 通用item的view
 */
public class CommonItemView extends RelativeLayout {

	private View parentView = null;
	private View bgView = null;
	private ImageView imageView = null;
	private TextView tvTitle = null;
	private TextView tvDesc = null;

	public CommonItemView(Context context) {
		super(context);
		initViews(context);
	}

	public CommonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CommonItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		parentView = LayoutInflater.from(context).inflate(R.layout.view_common_item, this, true);
		bgView = parentView.findViewById(R.id.view_common_item_bg);
		imageView = (ImageView) parentView.findViewById(R.id.iv_common_item);
		tvTitle = (TextView) parentView.findViewById(R.id.tv_common_item_title);
		tvDesc = (TextView) parentView.findViewById(R.id.tv_common_item_desc);
	}

	@ Override
	public void setOnClickListener(OnClickListener listener) {
		bgView.setOnClickListener(listener);
	}

	public View getBgView() {
		return bgView;
	}

	/**
	 * Returns the child itself, so callers set its image, size or visibility directly.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTitle() {
		return tvTitle;
	}

	public TextView getDesc() {
		return tvDesc;
	}

	/**
	 * Padding is in pixels: y = 10 gives left 5, top 10, right 5 and bottom 10 on the background,
	 * replacing any horizontal padding it had.
	 */
	public void setVerticalPadding(int y) {
		bgView.setPadding(5, y, 5, y);
	}
}
