/*
 * Changes the signed-in user's password. A tap on the confirm button runs resetPwd, which checks
 * the three fields locally and then sends the token, user id, old password and new password. The
 * handler shows progress on the button itself. On success it stores the new password locally and
 * closes the screen; on failure it restores the label and shows the error.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PwdEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText etOldPwd = null;
	private EditText etNewPwd = null;
	private EditText etPwdConfirm = null;
	private TextView tvConfirm = null;
	/**
	 * A new helper is created for each submission that passes validation.
	 */
	private HttpHelper httpHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_edit);

		etOldPwd = (EditText) findViewById(R.id.et_pwd_edit_old);
		etNewPwd = (EditText) findViewById(R.id.et_pwd_edit_new);
		etPwdConfirm = (EditText) findViewById(R.id.et_pwd_edit_confirm);
		tvConfirm = (TextView) findViewById(R.id.tv_pwd_edit_confirm);

		tvConfirm.setOnClickListener(this);
		setCenterString("修改密码");
	}

	/**
	 * Checks run in order and stop at the first failure: the old password must be 6 to 16
	 * characters, then the new one must be 6 to 16, then the confirmation must equal it. For
	 * example, a 5-character old password shows the first message, and the new fields are never
	 * read.
	 */
	private void resetPwd() {
		String oldPwd = etOldPwd.getText().toString();
		if (oldPwd.length() < 6) {
			showToast("请输入6位数旧密码");
		} else if (oldPwd.length() > 16) {
			showToast("密码不能超过16位");
		} else {
			String newPwd = etNewPwd.getText().toString();
			if (newPwd.length() < 6) {
				showToast("请输入6位数新密码");
			} else if (newPwd.length() > 16) {
				showToast("密码不能超过16位");
			} else {
				String newPwdConfirm = etPwdConfirm.getText().toString();
				if (!newPwdConfirm.equals(newPwd)) {
					showToast("两次新密码不一致");
				} else if (newPwdConfirm.length() > 16) {
					showToast("密码不能超过16位");
				} else {
					httpHelper = new HttpHelper(handler, getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", getLocalData()
							.getToken()));
					params.add(new BasicNameValuePair("id", getLocalData()
							.getUserId()));
					params.add(new BasicNameValuePair("oldPwd", oldPwd));
					params.add(new BasicNameValuePair("password", newPwd));
					httpHelper.startHttp(HttpType.ResetPwd, params);
				}
			}
		}
	}

	/**
	 * PWD_RESET_START relabels the button as processing; the success and failure replies restore
	 * its label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {// 无网络
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.PWD_RESET_START) {
				tvConfirm.setText("正在处理...");
			} else if (msg.what == HttpMsg.PWD_RESET_SUCCESS) {
				// The new password is read back from the field when the reply arrives and saved as
				// the local password.
				String newPwd = etNewPwd.getText().toString();
				// 保存密码在本地
				getLocalData().setUserPwd(newPwd);
				tvConfirm.setText("确认修改");
				finish();
			} else if (msg.what == HttpMsg.PWD_RESET_FAIL) {
				String error = (String) msg.obj;
				// An empty error falls back to a generic message, and the screen stays open so the
				// user can retry.
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
				tvConfirm.setText("确认修改");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			resetPwd();
		}
	}
}
