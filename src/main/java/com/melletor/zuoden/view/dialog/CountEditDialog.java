/*
 * Quantity editor dialog: onCreate inflates the layout, removes background dimming, and wires
 * plus, minus, confirm and cancel buttons, while a text watcher keeps count and the total price
 * label in step with what the user types. count is held at 1 or more by the buttons and the zero
 * check, and the total shown is count times price. Callers set price, and optionally requestIndex
 * and requestPos to tag what is being edited, before showing it, then read isSave and getCount
 * after dismissal to learn whether and what was confirmed.
 */
package com.melletor.zuoden.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.zuoden.R;

/**
 * 数量编辑框
 */
public class CountEditDialog extends Dialog implements View.OnClickListener {

	private Context context = null;
	private TextView tvPrice = null;
	private ImageView ivAdd = null;
	private ImageView ivSub = null;
	private EditText etCount = null;
	private Button btnConfirm = null;
	private Button btnCancel = null;
	/**
	 * Starting quantity from the constructor; updateInfor raises zero or negative values to 1.
	 */
	private int count = 1;// 数量
	private float price = 0;// 价格
	private int requestIndex = -1;
	private int[] requestPos = null;
	/**
	 * Set only when confirm is pressed with non-empty text; cancel leaves it false.
	 */
	public boolean isSave = false;// 是否点击保存

	/**
	 * Leaves context unset and count at its default of 1.
	 */
	public CountEditDialog(Context context) {
		super(context);
	}

	public CountEditDialog(Context context, int count, int theme) {
		super(context, theme);
		this.context = context;
		this.count = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_count_edit);

		clearDimBehind();
		Window window = getWindow();
		window.setWindowAnimations(R.style.AnimAlph);
		// Pan instead of resizing when the keyboard opens, and keep the keyboard hidden when the
		// dialog first appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		tvPrice = (TextView) findViewById(R.id.tv_count_edit_price);
		ivAdd = (ImageView) findViewById(R.id.iv_count_edit_add);
		ivSub = (ImageView) findViewById(R.id.iv_count_edit_sub);
		etCount = (EditText) findViewById(R.id.et_count_edit_dialog);
		btnConfirm = (Button) findViewById(R.id.btn_count_edit_right);
		btnCancel = (Button) findViewById(R.id.btn_count_edit_left);

		ivAdd.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Called before the watcher is attached, so this first setText does not pass through it.
		updateInfor();

		etCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Empty text changes nothing, so count keeps its last value.
				if (str.length() > 0) {
					// A lone 0 is replaced by 1; that setText fires this watcher again with 1,
					// which then parses normally.
					if (str.equals("0")) {// 第一位不允许为0
						etCount.setText("1");
						count = 1;
						etCount.setSelection(1);
					} else {
						count = Integer.parseInt(str);
					}

					// int times float gives a float total, e.g. count 3 at price 12.5 shows ￥37.5.
					tvPrice.setText( "￥"+ count * price);
				}
			}
		});
	}

	/**
	 * Only stored; the price label changes at the next updateInfor or text edit, so set it before
	 * the dialog is first shown.
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	public int getCount() {
		return count;

	}

	public void setRequestPos(int[] requestPos) {
		this.requestPos = requestPos;
	}

	public int[] getRequestPos() {
		return requestPos;
	}

	public void setRequestIndex(int requestIndex) {
		this.requestIndex = requestIndex;
	}

	public int getRequestIndex() {
		return requestIndex;
	}

	/**
	 * 去掉背景变暗效果
	 */
	private void clearDimBehind() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
	}

	/**
	 * 更新信息
	 */
	private void updateInfor() {
		if (count <= 0) {
			count = 1;
		}

		// Once the watcher is attached, this setText also fires it, which parses the same number
		// back into count.
		etCount.setText(count + "");
		// Places the caret after the last digit, e.g. position 2 for a count of 12.
		etCount.setSelection((count + "").length());
		tvPrice.setText("￥" + count * price);
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
			if (!TextUtils.isEmpty(etCount.getText().toString())) {
				isSave = true;
				dismiss();
			}
		}
		else if(v==btnCancel){
			dismiss();
		}
		else if (v == ivAdd) {
			count++;
			updateInfor();
		} else if (v == ivSub) {
			// Going below 1, e.g. 1 to 0, is undone by updateInfor, which resets count to 1.
			count--;
			updateInfor();
		}
	}
}
