/*
 * Category tile with an icon, a label and an optional corner hint image, inflated from
 * view_category_item. The hint is shown with a chosen drawable through setHint, or with the fixed
 * hot or new drawables, and hidden with hideHint; clicks are routed to the background child.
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
 * 分类项的view
 */
public class CategoryItemView extends RelativeLayout {

	private Context context = null;
	private View parentView = null;
	private ImageView ivIcon = null;
	private TextView tvLabel = null;
	private ImageView ivHint = null;
	private View bgView = null;

	public CategoryItemView(Context context) {
		super(context);
		initViews(context);
	}

	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;

		parentView = LayoutInflater.from(context).inflate(R.layout.view_category_item, this, true);
		bgView = parentView.findViewById(R.id.view_category_item_bg);
		ivIcon = (ImageView) parentView.findViewById(R.id.iv_category_item);
		ivHint = (ImageView) parentView.findViewById(R.id.iv_category_item_hint);
		tvLabel = (TextView) parentView.findViewById(R.id.tv_category_item);
	}

	/**
	 * setIcon sets the image source, while setIconBg sets the background of the same view, so the
	 * two can be layered.
	 */
	public void setIcon(int resId) {
		ivIcon.setImageResource(resId);
	}

	public void setIconBg(int resId) {
		ivIcon.setBackgroundResource(resId);
	}

	/**
	 * Makes the hint visible before setting its image, and it stays shown until hideHint is
	 * called.
	 */
	public void setHint(int resId) {
		ivHint.setVisibility(View.VISIBLE);
		ivHint.setImageResource(resId);
	}

	public void hideHint() {
		ivHint.setVisibility(View.GONE);
	}

	public void showHintHot() {
		setHint(R.drawable.icon_category_hot);
	}

	public void showHintNew() {
		setHint(R.drawable.icon_category_new);
	}

	public void setLabel(String text) {
		tvLabel.setText(text);
	}

	public View getBgView() {
		return bgView;
	}

	@ Override
	public void setOnClickListener(OnClickListener l) {
		bgView.setOnClickListener(l);
	}
}
