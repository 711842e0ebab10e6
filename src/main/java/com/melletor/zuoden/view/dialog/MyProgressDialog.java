/*
 * Dialog showing the progress_dialog layout. Its title and message views are looked up once in the
 * constructor, so setInfor works any time after construction, including while the dialog is shown.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 等待对话框：转圈、标题和说明文字
 */
public class MyProgressDialog extends Dialog {

	private TextView tvTitle = null;
	private TextView tvInfor = null;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_progress_dialog_title);
		tvInfor = (TextView) findViewById(R.id.tv_progress_dialog_infor);
	}

	public void setInfor(String title, String message) {
		tvTitle.setText(title);
		tvInfor.setText(message);
	}
}
