/*
 * A settings-style row built by inflating a layout into this vertical LinearLayout. It has an
 * icon, a title, a second text, a more arrow and two optional dividers. Clicks are set on the
 * background view, and the getters give callers direct access to the inner views for anything the
 * setters don't cover.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 列表项：图标、标题、说明文字、右侧“更多”箭头，上下各一条分隔线；点击在背景view上
 */
public class ItemTextView extends LinearLayout {

	private View bgView = null;
	private ImageView ivIcon = null;
	private TextView tvFirst = null;
	private TextView tvSecond = null;
	private ImageView ivMore = null;
	private View topLine = null;
	private View bottomLine = null;

	public ItemTextView(Context context) {
		super(context);
		initViews(context);
	}

	public ItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		// The inflated views become children of this view; every id looked up below must exist in
		// that layout.
		LayoutInflater.from(context).inflate(R.layout.item_text_view, this, true);
		bgView = findViewById(R.id.view_item_text_view_bg);
		ivIcon = (ImageView) findViewById(R.id.iv_text_item_icon);
		tvFirst = (TextView) findViewById(R.id.tv_text_item_one);
		tvSecond = (TextView) findViewById(R.id.tv_text_item_two);
		ivMore = (ImageView) findViewById(R.id.iv_text_item_more);
		topLine = findViewById(R.id.view_text_item_top);
		bottomLine = findViewById(R.id.view_text_item_bottom);
	}

	/**
	 * Returns the view that receives clicks through setOnClick.
	 */
	public View getBgView() {
		return bgView;
	}

	public ImageView getIconView() {
		return ivIcon;
	}

	public TextView getFirstView() {
		return tvFirst;
	}

	public TextView getSecondView() {
		return tvSecond;
	}

	public ImageView getMoreView() {
		return ivMore;
	}

	/**
	 * The listener goes on the background view, not on this layout itself.
	 */
	public void setOnClick(OnClickListener listener) {
		bgView.setOnClickListener(listener);
	}

	public void setSecondText(String text) {
		tvSecond.setText(text);
	}

	/**
	 * The hint is shown only while the second text is empty.
	 */
	public void setSecondHint(String hint) {
		tvSecond.setHint(hint);
	}

	/**
	 * Hides or shows the right-hand arrow; GONE frees its space in the row.
	 */
	public void showMoreButton(boolean isShow) {
		ivMore.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void showTopLine(boolean isShow) {
		topLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void showBottomLine(boolean isShow) {
		bottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
