/*
 * Account screen that switches between a login form and a logged-in profile panel. showUserInfor
 * picks the panel from the global MyApplication.isLogin flag. login() reads the two fields and
 * starts an HttpHelper request that reports to handler. On success the handler stores the returned
 * user, enables auto login and push, sets RESULT_OK and finishes. logout() sends the token to the
 * server, clears local login state at once and redraws the form. Registration is started with
 * request code 1, so onActivityResult can log in with the account and password the register screen
 * saved.
 */
package com.melletor.zuoden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.UserInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.CircleImageView;
import com.melletor.zuoden.view.ClearEditText;
import com.melletor.zuoden.view.ItemTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的账号：未登录时登录、注册、找回密码；已登录时显示头像、昵称、账号，修改密码、退出登录。
 * 登录或退出后以 RESULT_OK 返回
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
	// head
	private CircleImageView civHead = null;
	private TextView tvRegister = null;
	// 未登录
	private View unloginView = null;
	private ClearEditText cetAccount = null;
	private ClearEditText cetPwd = null;
	private TextView tvLogin = null;
	private TextView tvForgetPwd = null;
	// 已登录
	private View loginView = null;
	private ItemTextView itvName = null;
	private ItemTextView itvUser = null;
	private ItemTextView itvPwd = null;
	private TextView tvLogout = null;

	/**
	 * Holds the current login request. login() stops any earlier one with stopHttp() before
	 * replacing it, and hands the new one to the base activity with setHttpHelper.
	 */
	private HttpHelper httpHelper = null;

	/**
	 * 3 logging in, 4 success with the UserInfor, 5 failure with the server's message, -1 no network,
	 * -2 stopped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.LOGIN_START) { // 正在登陆
				tvLogin.setText("正在登陆...");
			} else if (msg.what == HttpMsg.LOGIN_SUCCESS) { // 登陆成功，与个人中心的处理相同
				// A null obj keeps the previously stored user info, but the login is still treated
				// as successful.
				UserInfor tempInfor = (UserInfor) msg.obj;
				if (tempInfor != null)
					getLocalData().setUserInfor(tempInfor);
				MyApplication.isLogin = true;
				getLocalData().setIsAutoLogin(true);
				// Push is initialised and turned on only when it is currently off, so repeated
				// logins do not initialise it again.
				if (!PushManager.getInstance().isPushTurnedOn(getActivity())) {
					PushManager.getInstance().initialize(getActivity());
					PushManager.getInstance().turnOnPush(getActivity());
				}
				showToast("登陆成功");
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == HttpMsg.LOGIN_FAIL) { // 登陆失败
				// A null or empty server message falls back to the generic failure toast.
				String error = (String) msg.obj;
				if (TextUtils.isEmpty(error)) {
					error = "登陆失败";
				}
				showToast(error);
				tvLogin.setText("登陆");
			} else if (msg.what == -1) {
				showToast("无网络连接");
				tvLogin.setText("登陆");
			} else if (msg.what == -2) {
				tvLogin.setText("登陆");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		getViews();
		initViews();
	}

	private void getViews() {
		civHead = (CircleImageView) findViewById(R.id.civ_account_head);
		tvRegister = (TextView) findViewById(R.id.tv_account_register);
		unloginView = findViewById(R.id.view_account_unlogin);
		cetAccount = (ClearEditText) findViewById(R.id.cet_account_unlogin_account);
		cetPwd = (ClearEditText) findViewById(R.id.cet_account_unlogin_pwd);
		tvLogin = (TextView) findViewById(R.id.tv_account_login);
		tvForgetPwd = (TextView) findViewById(R.id.tv_account_forget_pwd);
		loginView = findViewById(R.id.view_account_login);
		itvName = (ItemTextView) findViewById(R.id.itv_account_login_name);
		itvUser = (ItemTextView) findViewById(R.id.itv_account_login_user);
		itvPwd = (ItemTextView) findViewById(R.id.itv_account_login_pwd);
		tvLogout = (TextView) findViewById(R.id.tv_account_loginout);
	}

	private void initViews() {
		setCenterString("我的账号");
		itvName.getFirstView().setText("昵        称");
		itvUser.getFirstView().setText("账        号");
		itvPwd.getFirstView().setText("修改密码");
		itvPwd.showMoreButton(true);
		itvPwd.showBottomLine(false);

		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		itvPwd.setOnClick(this);
		tvLogout.setOnClickListener(this);

		// 上次登录的账号
		cetAccount.setText(getLocalData().getUserInfor().getUserAccount());
		// Chooses which panel and which head image to show for the current login state.
		showUserInfor();
	}

	private void showUserInfor() {
		UserInfor userInfor = getLocalData().getUserInfor();
		// Visibility follows the global flag, not whether userInfor holds any data.
		if (MyApplication.isLogin) {
			unloginView.setVisibility(View.GONE);
			tvRegister.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
			itvName.getSecondView().setText(userInfor.getUserName());
			itvUser.getSecondView().setText(userInfor.getUserAccount());
			// An empty head URL uses the bundled default image; otherwise ImageLoader loads it
			// asynchronously with the base activity's image options.
			if (!TextUtils.isEmpty(userInfor.getUserHead())) {
				ImageLoader.getInstance().displayImage(userInfor.getUserHead(), civHead, getImageOptions());
			} else {
				civHead.setImageResource(R.drawable.default_head);
			}
		} else {
			loginView.setVisibility(View.GONE);
			unloginView.setVisibility(View.VISIBLE);
			tvRegister.setVisibility(View.VISIBLE);
			civHead.setImageResource(R.drawable.default_head);
		}
	}

	private void login() {
		// Both inputs are trimmed, so a password made only of spaces counts as empty and is
		// rejected before any request is made.
		String account = cetAccount.getText().toString().trim();
		String pwd = cetPwd.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else {
			// Stopping the previous request first keeps two logins from both updating the button
			// and the stored user.
			stopHttp();
			httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login_id", account));
			params.add(new BasicNameValuePair("login_pwd", pwd));
			httpHelper.startHttp(HttpType.Login, params);
			setHttpHelper(httpHelper);
		}
	}

	/**
	 * 与设置界面的退出登录相同：先用token通知服务器，再清除本地登录状态
	 */
	private void logout() {
		// The logout request reports to the same handler as login, but local state is cleared
		// right away without waiting for its reply.
		HttpHelper logoutHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", getLocalData().getToken()));
		logoutHelper.startHttp(HttpType.Logout, params);

		MyApplication.isLogin = false;
		getLocalData().setIsAutoLogin(false);
		// Token, shopper id and head are blanked here, but the stored account is not cleared.
		getLocalData().setToken("");
		getLocalData().setShopperId("");
		getLocalData().setUserHead("");
		// 取消推送
		PushManager.getInstance().turnOffPush(getActivity());

		// RESULT_OK tells the caller that the login state changed, even though this screen stays
		// open and now shows the login form.
		setResult(RESULT_OK);
		showUserInfor();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册成功：注册界面已保存账号和密码，直接登录
		if (requestCode == 1 && resultCode == RESULT_OK) {
			UserInfor userInfor = getLocalData().getUserInfor();
			cetAccount.setText(userInfor.getUserAccount());
			cetPwd.setText(userInfor.getUserPwd());
			login();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == tvLogin) {
			login();
		} else if (v == tvRegister) {
			ViewUtils.startActivity(getActivity(), RegisterActivity.class, null, 1);
		} else if (v == tvForgetPwd) {
			Bundle bundle = new Bundle();
			// Whatever is in the account field is passed as the EMAIL extra, even when it is
			// empty.
			bundle.putString("EMAIL", cetAccount.getText().toString().trim());
			ViewUtils.startActivity(getActivity(), ForgetPwdActivity.class, bundle);
		} else if (v == itvPwd.getBgView()) {
			ViewUtils.startActivity(getActivity(), PwdEditActivity.class, null);
		} else if (v == tvLogout) {
			logout();
		}
	}
}
