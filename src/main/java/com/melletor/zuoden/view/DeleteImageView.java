/*
 * Image with a delete icon, inflated from delete_image_view. Both image views are handed out as
 * they are, so callers set the picture and attach the delete click themselves.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melletor.zuoden.R;

/**
 * 删除图片view
 */
public class DeleteImageView extends RelativeLayout {

	private View parentView = null;
	private ImageView ivImage = null;
	private ImageView ivDelete = null;

	public DeleteImageView(Context context) {
		super(context);
		initViews(context);
	}

	public DeleteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DeleteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// With attachToRoot true, inflate returns this layout, so both children are found inside
		// it.
		parentView = LayoutInflater.from(context).inflate(R.layout.delete_image_view, this, true);
		ivImage = (ImageView) parentView.findViewById(R.id.iv_delete_image);
		ivDelete = (ImageView) parentView.findViewById(R.id.iv_delete_icon);
	}

	public ImageView getImageView() {
		return ivImage;
	}

	/**
	 * No listener is set here; callers attach the one that removes the image.
	 */
	public ImageView getDeleteView() {
		return ivDelete;
	}
}
