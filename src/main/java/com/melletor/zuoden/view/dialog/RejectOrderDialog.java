/*
 * Dialog that collects a typed reason: onCreate inflates the layout, sets up the text field and
 * the window, and connects confirm, cancel and the background to handlers. Cancel, and touches on
 * the background view, close it.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.view.EditTextView;

public class RejectOrderDialog extends Dialog implements View.OnClickListener {

	private Activity context = null;
	private View parentView = null;
	private EditTextView etvContent = null;
	private TextView tvConfirm = null;
	private TextView tvCancel = null;
	
	/**
	 * Keeps the activity it was built with; the theme goes straight to Dialog.
	 */
	public RejectOrderDialog(Activity context, int theme) {
		super(context, theme);
		
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.dialog_reject_order);

		// Views are looked up in onCreate, so they exist only once the dialog has been created.
		parentView = findViewById(R.id.view_image_upload_bg);
		tvConfirm = (TextView) findViewById(R.id.tv_reject_order_confirm);
		tvCancel = (TextView) findViewById(R.id.tv_reject_order_cancel);
		etvContent = (EditTextView) findViewById(R.id.etv_reject_order_content);
		
		tvConfirm.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		//取消订单内容
		etvContent.setHint("\u4e3a\u4e86\u66f4\u597d\u7684\u670d\u52a1\uff0c\u8bf7\u8f93\u5165\u53d6\u6d88\u8ba2\u5355\u7684\u539f\u56e0~");
		// EditTextView gets a minimum of 3 lines and 20 as its max count.
		etvContent.setMinLines(3);
		etvContent.setMaxCount(20);

		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the field stays in view,
		// and STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
		getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			getWindow().setWindowAnimations(R.style.AnimBottom);

		// Touches that reach the background view itself dismiss the dialog; returning false leaves
		// the event unconsumed.
		parentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		if(v == tvConfirm){
			
    	}else if(v == tvCancel){
    		dismiss();
    	}
	}
}
