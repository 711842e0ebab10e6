/*
 * Resets a password through a phone check. The send button calls checkPhone, which validates the
 * number typed into etEmail and asks the server whether it is registered; the handler stores the
 * returned id in userId. The modify button calls setNewPwdByPhone, which needs that userId and
 * posts it with the new password. Each request first calls stop on any earlier HttpHelper, and all
 * results come back through the handler field. sendEmail and resetPwd build an email-code variant
 * of the same reset with loginId, code and password parameters.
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
import com.melletor.zuoden.utils.basic.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText etEmail = null;
	private EditText etCode = null;
	private EditText etPwd = null;
	private TextView tvEmail = null;
	private TextView tvModify = null;
	private View stepOne = null;
	private View stepTwo = null;

	private HttpHelper httpHelper = null;

	/**
	 * Set only from the registration-check success message. While it is empty or null,
	 * setNewPwdByPhone refuses to send.
	 */
	private String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		etEmail = (EditText) findViewById(R.id.et_forget_pwd_email);
		etCode = (EditText) findViewById(R.id.et_forget_pwd_code);
		etPwd = (EditText) findViewById(R.id.et_forget_pwd_modify);
		tvEmail = (TextView) findViewById(R.id.tv_forget_pwd_send_email);
		tvModify = (TextView) findViewById(R.id.tv_forget_pwd_modify);
		stepOne = findViewById(R.id.view_forget_pwd_step_one);
		stepTwo = findViewById(R.id.view_forget_pwd_step_two);

		tvEmail.setOnClickListener(this);
		tvModify.setOnClickListener(this);

		// The launching intent supplies the initial text under "EMAIL", and the cursor is placed
		// after it.
		String email = getIntent().getStringExtra("EMAIL");
		etEmail.setText(email);
		etEmail.setSelection(email.length());

		setCenterString("找回密码");
	}

	private void sendEmail() {
		String email = etEmail.getText().toString();
		if (TextUtils.isEmpty(email)) {
			showToast("请输入邮箱");
		} else if (!StringUtils.isEmail(email)) {
			showToast("请输入正确的邮箱");
		} else if (email.length() >= 30) {
			showToast("邮箱不能超过30位");
		} else {
			if (httpHelper != null) {
				httpHelper.stop();
			}
			httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginId", email));
			httpHelper.startHttp(HttpType.SendEmail, params);
		}
	}

	private void resetPwd() {
		String email = etEmail.getText().toString();
		String code = etCode.getText().toString();
		String pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入收到的验证码");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else if (pwd.length() < 6) {
			showToast("密码最少6位");
		} else if (pwd.length() > 16) {
			showToast("密码最多16位");
		} else {
			if (httpHelper != null) {
				httpHelper.stop();
			}
			httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginId", email));
			params.add(new BasicNameValuePair("password", pwd));
			params.add(new BasicNameValuePair("code", code));
			httpHelper.startHttp(HttpType.SetNewPwd, params);
		}
	}

	/**
	 * 检查手机号码
	 */
	private void checkPhone() {
		String phone = etEmail.getText().toString();
		// etEmail is read as a phone number here. Anything failing StringUtils.isPhone gets a
		// prompt and no request is sent.
		if (!StringUtils.isPhone(phone)) {
			showToast("请输入手机号码");
		} else {
			if (httpHelper != null) {
				httpHelper.stop();
			}
			httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			httpHelper.startHttp(HttpType.CheckRegister, params);
		}
	}

	private void setNewPwdByPhone() {
		String pwd = etPwd.getText().toString();
		// checkPhone must have succeeded first so that userId is set. Unlike resetPwd, only the
		// emptiness of the password is checked here.
		if (TextUtils.isEmpty(userId)) {
			showToast("请先验证账号");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else {
			if (httpHelper != null) {
				httpHelper.stop();
			}
			httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", userId));
			params.add(new BasicNameValuePair("password", pwd));
			httpHelper.startHttp(HttpType.NewPwdByPhone, params);
		}
	}

	@Override
	public void onClick(View v) {
		// The send button runs the phone check and the modify button sends the new password, so
		// they must be pressed in that order.
		if (v == tvEmail) {
			checkPhone();
		} else if (v == tvModify) {
			setNewPwdByPhone();
		}
	}

	/**
	 * Maps request status codes to toasts: -1 means no network, start codes for the phone flow do
	 * nothing, and failure codes show msg.obj or a default text. The SET_NEW_PWD codes also switch
	 * the modify button label while the request runs and restore it on failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				showToast("无网络连接");
			} else if (msg.what == HttpMsg.CHECK_PHONE_REGISTERED) {
				// registration check started, nothing to do
			} else if (msg.what == HttpMsg.CHECK_PHONE_REGISTERED_SUCCESS) {
				// registration check succeeded, obj holds the user id
				userId = (String) msg.obj;
				// A success with an empty id means the number is not registered. userId stays
				// empty, so setNewPwdByPhone keeps refusing.
				if (TextUtils.isEmpty(userId)) {
					showToast("该账户不存在");
				}
			} else if (msg.what == HttpMsg.CHECK_PHONE_REGISTERED_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.NEW_PWD_BY_PHONE) {
				// new password request started, nothing to do
			} else if (msg.what == HttpMsg.NEW_PWD_BY_PHONE_SUCCESS) {
				// Success in the phone flow only shows a toast and stays on this screen, whereas
				// SET_NEW_PWD_SUCCESS also finishes it.
				showToast("密码修改成功~");
			} else if (msg.what == HttpMsg.NEW_PWD_BY_PHONE_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.SEND_EMAIL) {
				showToast("验证码已发送至您的邮箱");
			} else if (msg.what == HttpMsg.SEND_CODE_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "操作失败";
				}
				showToast(error);
			} else if (msg.what == HttpMsg.SET_NEW_PWD) {
				tvModify.setText("正在处理...");
			} else if (msg.what == HttpMsg.SET_NEW_PWD_SUCCESS) {
				showToast("设置成功");
				finish();
			} else if (msg.what == HttpMsg.SET_NEW_PWD_FAIL) {
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "修改失败";
				}
				showToast(error);
				tvModify.setText("确认修改");
			}
		}
	};
}
