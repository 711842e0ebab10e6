/*
 * A labelled input row built by inflating a layout into this vertical LinearLayout. It exposes
 * setters for the label and the inner EditText, and toggles for the two divider lines. The inner
 * views are found once at construction and used directly by every method after that.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 带标签的输入行：左侧标签、右侧输入框，上下各一条分隔线
 */
public class EditTextView extends LinearLayout {

	private TextView tvLabel = null;
	private EditText etContent = null;
	private View topLine = null;
	private View bottomLine = null;

	public EditTextView(Context context) {
		super(context);
		initViews(context);
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		// With attachToRoot true, the layout's views become children of this view; the ids looked
		// up below must exist in that layout.
		LayoutInflater.from(context).inflate(R.layout.view_edit_text, this, true);
		tvLabel = (TextView) findViewById(R.id.tv_edit_text_label);
		etContent = (EditText) findViewById(R.id.et_edit_text_content);
		topLine = findViewById(R.id.view_edit_text_top);
		bottomLine = findViewById(R.id.view_edit_text_bottom);
	}

	/**
	 * Sets the label text on the left.
	 */
	public void setLable(String text) {
		tvLabel.setText(text);
	}

	public void setHint(String hint) {
		etContent.setHint(hint);
	}

	public void setText(String text) {
		etContent.setText(text);
	}

	/**
	 * Returns the current content as a plain String, never null.
	 */
	public String getText() {
		return etContent.getText().toString();
	}

	/**
	 * Exposes the inner EditText for settings that have no wrapper here.
	 */
	public EditText getEditText() {
		return etContent;
	}

	public void setInputType(int type) {
		etContent.setInputType(type);
	}

	public void setMinLines(int minLines) {
		etContent.setMinLines(minLines);
	}

	/**
	 * 最多可输入的字数
	 */
	public void setMaxCount(int count) {
		// This replaces every existing input filter with a single length limit.
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
	}

	public void showTopLine(boolean isShow) {
		topLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void showBottomLine(boolean isShow) {
		bottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
