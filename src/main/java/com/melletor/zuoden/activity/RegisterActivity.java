/*
 * Registers a user account from a nickname, an email account and a password entered twice. onClick
 * validates the trimmed inputs in a fixed order and stops at the first failure. When all checks
 * pass, it builds a UserInfor and sends the request through HttpHelper. HttpHelper reports status
 * codes back to the Handler, which updates the confirm button's text. On success the Handler
 * stores the prepared UserInfor locally and finishes with RESULT_OK. As the user types the
 * account, onTextChanged offers email suggestions made from the typed prefix and a fixed list of
 * domains.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.UserInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.StringUtils;
import com.melletor.zuoden.view.ItemEditView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText etName = null;
	private AutoCompleteTextView etAccount = null;
	private EditText etPwd = null;
	/**
	 * Custom row for the password confirmation. Its getInputOne field holds the second password,
	 * masked in initViews.
	 */
	private ItemEditView ietPwdConfirm = null;
	private TextView tvConfirm = null;

	private HttpHelper httpHelper = null;
	/**
	 * Built in onClick before the request is sent. It is saved to local data only when
	 * REGISTER_SUCCESS arrives.
	 */
	private UserInfor userInfor = null;

	/**
	 * These three hold the last trimmed values read in onClick, not the live field contents.
	 */
	private String name = "";
	private String account = "";
	private String pwd = "";
	/**
	 * Domain suffixes joined to the typed prefix in onTextChanged. Each entry becomes one
	 * suggestion, nine in all.
	 */
	private String[] emails = { "@qq.com", "@sina.com", "@163.com", "@yahoo.com.cn", "@126.com", "@gmail.com", "@sohu.com", "@tom.com",
			"@company.example" };

	/**
	 * Receives the status codes posted by HttpHelper and keeps the confirm button's text in step
	 * with the request.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == HttpMsg.REGISTER_START) {
				tvConfirm.setText("正在注册...");
			} else if (msg.what == HttpMsg.REGISTER_SUCCESS) {
				showToast("注册成功");
				// Stores the UserInfor prepared in onClick. A later tap replaces that object, but
				// register first stops the earlier request, so the stored object matches the
				// request that succeeded.
				getLocalData().setUserInfor(userInfor);
				// RESULT_OK tells an activity that started this one for a result that registration
				// succeeded.
				setResult(RESULT_OK);
				finish();

			} else if (msg.what == HttpMsg.REGISTER_FAIL) {
				// msg.obj is expected to be a String. Null or empty falls back to a generic
				// failure message.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error))
					error = "注册失败";
				showToast(error);
				// Failure, no network and cancel all restore the button's normal label so the user
				// can submit again.
				tvConfirm.setText("注册");

			} else if (msg.what == HttpMsg.NO_NET_WORK_CONNECT) {
				showToast("无网络连接");
				tvConfirm.setText("注册");
			} else if (msg.what == HttpMsg.HTTP_CANCEL) {
				tvConfirm.setText("注册");
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		getViews();
		initViews();

	}

	private void getViews() {
		etName = (EditText) findViewById(R.id.et_register_name);
		etAccount = (AutoCompleteTextView) findViewById(R.id.et_register_account);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		ietPwdConfirm = (ItemEditView) findViewById(R.id.iet_register_pwd_confirm);
		tvConfirm = (TextView) findViewById(R.id.tv_register_confirm);
		tvConfirm.setOnClickListener(this);
	}

	private void initViews() {
		setCenterString("用户注册");
		// The activity itself watches the account field, which drives the email suggestions.
		etAccount.addTextChangedListener(this);

		ietPwdConfirm.setLabel("确认密码：");
		ietPwdConfirm.setHintOne("请再次输入密码");
		// Makes the confirmation field mask its input like a password field.
		ietPwdConfirm.getInputOne().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * 注册
	 * */
	private void register(String account, String pwd, String name) {
		// Cancels any request still running, so at most one HttpHelper posts to the handler at a
		// time.
		stopHttp();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The account is sent under the key email, alongside password and nickName.
		params.add(new BasicNameValuePair("email", account));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("nickName", name));
		// A new helper for each request, posting its status codes to this activity's handler.
		httpHelper = new HttpHelper(handler, getActivity());
		httpHelper.startHttp(HttpType.Register, params);
	}

	@Override
	public void stopHttp() {
		// The null check lets this run any number of times. Clearing the field stops the same
		// helper from being stopped twice.
		if (httpHelper != null) {
			httpHelper.stop();
			httpHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvConfirm) {
			account = etAccount.getText().toString().trim();
			pwd = etPwd.getText().toString().trim();
			name = etName.getText().toString().trim();

			// Checks run in this order and only the first failure is shown. A nickname of 12 or
			// more characters is rejected, so 11 is the maximum, while an empty nickname passes.
			if (name.trim().length() >= 12) {
				showToast("昵称太长了哦");
			} else if (!StringUtils.isEmail(account)) {
				showToast("账号必须是邮箱");
			} else if (account.length() > 30) {
				showToast("邮箱长度不能超过30");
			} else if (pwd.length() < 6) {
				showToast("密码最少6位");
			} else if (pwd.length() > 16) {
				showToast("密码最多不能超过16位");
			} else if (!pwd.equals(ietPwdConfirm.getInputOne().getText().toString().trim())) {
				showToast("两次输入的密码不一致");
			} else {
				userInfor = new UserInfor();
				if (TextUtils.isEmpty(name)) name = account.substring(0, account.lastIndexOf("@"));

				userInfor.setUserName(name);
				userInfor.setUserAccount(account);
				userInfor.setUserPwd(pwd);
				register(account, pwd, name);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newText = s.toString().trim();
		if (newText.contains("@")) {
			newText = newText.substring(0, newText.indexOf("@"));
		}

		List<String> listString = new ArrayList<String>();
		for (int i = 0, temp = emails.length; i < temp; i++) {
			listString.add(newText + emails[i]);
		}

		// A new adapter is built on every text change, so the suggestions always follow the
		// current prefix.
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.view_search_hint, listString);
		etAccount.setAdapter(aAdapter);
		aAdapter.notifyDataSetChanged();
	}
}
