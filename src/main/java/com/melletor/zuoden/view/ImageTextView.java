/*
 * Pairs an image and a text inflated from image_text_view into this layout. Callers fill both
 * children through the returned views; nothing here routes clicks or changes visibility.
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
 * 图片加文字的view
 */
public class ImageTextView extends RelativeLayout {

	private View parentView = null;
	private ImageView imageView = null;
	private TextView textView = null;

	/**
	 * Each of the three constructors runs initViews, so the children exist whether the view is
	 * built in code or from XML.
	 */
	public ImageTextView(Context context) {
		super(context);
		initViews(context);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		parentView = LayoutInflater.from(context).inflate(R.layout.image_text_view, this, true);
		imageView = (ImageView) parentView.findViewById(R.id.image_text_view_image);
		textView = (TextView) parentView.findViewById(R.id.tv_image_text_view_text);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}
}
