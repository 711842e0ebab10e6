/*
 * Dialog built from dialog_my_alert with a title, a message and two buttons, both routed to
 * onClick. Every click dismisses the dialog first; only the right button then forwards the click
 * to the listener set with setOnClickListener. The dismiss override records in isDismissed that
 * the dialog has closed, whatever called dismiss.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 提示对话框：标题、内容、取消和确定按钮；点击按钮后关闭，确定按钮（btn_my_alert_right）再交给setOnClickListener的监听器
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle = null;
	private TextView tvInfor = null;
	private View btnLeft = null;
	private View btnRight = null;
	private View.OnClickListener listener = null;
	/**
	 * Set once and never cleared in this class, so it stays true even if the same instance is
	 * shown again.
	 */
	private boolean isDismissed = false;

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_my_alert);
		tvTitle = (TextView) findViewById(R.id.tv_my_alert_title);
		tvInfor = (TextView) findViewById(R.id.tv_my_alert_infor);
		btnLeft = findViewById(R.id.btn_my_alert_left);
		btnRight = findViewById(R.id.btn_my_alert_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void setInfor(String title, String message) {
		tvTitle.setText(title);
		tvInfor.setText(message);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 关闭过的对话框由调用者重新创建
	 */
	public boolean isDismissed() {
		return isDismissed;
	}

	@Override
	public void dismiss() {
		isDismissed = true;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Both buttons dismiss; the listener runs only for the right button and receives that
		// button as its view.
		if (v == btnRight && listener != null) {
			listener.onClick(v);
		}
	}
}
