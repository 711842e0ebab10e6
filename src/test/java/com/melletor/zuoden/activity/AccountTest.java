/*
 * Drives the account flows through the app's own screens against the fresh backend: register, log
 * in, wrong password, login on restart, forgotten password, and password change with logout.
 * Screens are opened by clicks from the main screen's personal tab, and the intents they start are
 * launched by hand. Results come back through back, so the main screen refreshes as it would after
 * a real return. Checks read toasts, shown texts, the static login flag and the stored local data,
 * waiting wherever a server reply is needed.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.ItemEditView;
import com.melletor.zuoden.view.ItemTextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


public class AccountTest extends AppTestCase {

	/** The personal tab's account row opens the account screen. */
	static ActivityController<AccountActivity> openAccount(ActivityController<MainActivity> main) throws Exception {
		// Indicator four selects the personal tab, whose account row is then clicked.
		main.get().findViewById(R.id.view_main_indicator_four).performClick();
		main.get().findViewById(R.id.view_personal_account).performClick();
		return launch(main.get(), AccountActivity.class);
	}

	static void type(AccountActivity account, String id, String pwd) {
		((EditText) account.findViewById(R.id.cet_account_unlogin_account)).setText(id);
		((EditText) account.findViewById(R.id.cet_account_unlogin_pwd)).setText(pwd);
		// The click starts the login request. In these tests, success shows as the screen
		// finishing, and failure as a toast with the screen left open.
		account.findViewById(R.id.tv_account_login).performClick();
	}

	/** Logs in on the account screen and comes back to the main screen. */
	static void logIn(ActivityController<MainActivity> main, String id, String pwd) throws Exception {
		AccountActivity account = openAccount(main).get();
		type(account, id, pwd);
		// Waits for the account screen to finish on its own after the login reply, then gives its
		// result to the main screen.
		waitFor(account::isFinishing);
		back(account, main);
	}

	@Test
	public void registerThenLogInShowsTheAccountOnThePersonalTab() throws Exception {
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		ActivityController<AccountActivity> account = openAccount(main);
		account.get().findViewById(R.id.tv_account_register).performClick();
		RegisterActivity register = next(account.get(), RegisterActivity.class);
		((EditText) register.findViewById(R.id.et_register_name)).setText("小明");
		((EditText) register.findViewById(R.id.et_register_account)).setText("xiaoming@qq.com");
		((EditText) register.findViewById(R.id.et_register_pwd)).setText("123456");
		((ItemEditView) register.findViewById(R.id.iet_register_pwd_confirm)).getInputOne().setText("123456");
		register.findViewById(R.id.tv_register_confirm).performClick();
		waitFor(register::isFinishing);
		back(register, account); // logs in with the new account
		// The account screen finishes once that login succeeds, and handing its result on lets the
		// personal tab show the account.
		waitFor(account.get()::isFinishing);
		back(account.get(), main);
		assertTrue(MyApplication.isLogin);
		assertTrue(shows(main.get(), "xiaoming@qq.com"));
		assertTrue(shows(main.get(), "小明"));
		assertFalse(shows(main.get(), "请登录"));
	}

	@Test
	public void registerTakesOnlyAFreeEmailAccount() throws Exception {
		// The account is already taken on the server, so the last attempt below can fail only on
		// the duplicate check.
		register("a@qq.com");
		ActivityController<AccountActivity> account = openAccount(LaunchTest.launchAndPickPlace());
		account.get().findViewById(R.id.tv_account_register).performClick();
		RegisterActivity register = next(account.get(), RegisterActivity.class);
		((EditText) register.findViewById(R.id.et_register_pwd)).setText("123456");
		EditText confirm = ((ItemEditView) register.findViewById(R.id.iet_register_pwd_confirm)).getInputOne();
		// The confirmation swaps two digits, so it trips the mismatch check once the account
		// format passes.
		confirm.setText("123465");
		EditText id = (EditText) register.findViewById(R.id.et_register_account);
		id.setText("13800138000");
		register.findViewById(R.id.tv_register_confirm).performClick();
		// The format check runs before any request, so its toast is read at once without waiting.
		assertEquals("账号必须是邮箱", ShadowToast.getTextOfLatestToast());
		id.setText("a@qq.com");
		register.findViewById(R.id.tv_register_confirm).performClick();
		// This mismatch toast appears only after the account became an email, so the account check
		// comes before the password check.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		confirm.setText("123456");
		register.findViewById(R.id.tv_register_confirm).performClick();
		// The duplicate check needs the server's reply, so this waits for its toast, and the
		// screen must stay open.
		waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		register("a@qq.com");
		AccountActivity account = openAccount(LaunchTest.launchAndPickPlace()).get();
		type(account, "a@qq.com", "654321");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(account.isFinishing());
		assertFalse(MyApplication.isLogin);
	}

	/** The app started again in a new process (the first run is over). */
	static ActivityController<MainActivity> restart() throws Exception {
		// Only the login flags are cleared. The stored local data stays as it is, which is what a
		// new process would read.
		MyApplication.isLogin = false;
		MyApplication.isActOpen = false;
		// The splash again opens the main screen, where the automatic login runs from the stored
		// data.
		return launch(splashThen(), MainActivity.class);
	}

	@Test
	public void restartLogsInByTokenOrByPasswordWithoutOne() throws Exception {
		register("a@qq.com");
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		logIn(main, "a@qq.com", "123456");
		// The test reads this same object after each restart and expects the later runs' changes
		// to show through it.
		LocalDataEntity data = main.get().getLocalData();
		String token = data.getToken();

		ActivityController<MainActivity> again = restart();
		waitFor(() -> MyApplication.isLogin);
		assertTrue(shows(again.get(), "a@qq.com"));
		assertEquals(token, data.getToken()); // the token was used, not a new login

		// An empty token makes the next start log in with the stored password, which stores a new
		// token.
		data.setToken("");
		again = restart();
		waitFor(() -> MyApplication.isLogin);
		assertFalse(data.getToken().isEmpty());

		startBackend(); // the server forgot the token
		again = restart();
		// The fresh server does not know the stored token, so the login fails with an expiry toast
		// and the tab goes back to asking the user to log in.
		waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.isLogin);
		assertTrue(shows(again.get(), "请登录"));
	}

	@Test
	public void forgotPasswordByPhoneSetsANewOne() throws Exception {
		register("13800138000@163.com");
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		ActivityController<AccountActivity> account = openAccount(main);
		((EditText) account.get().findViewById(R.id.cet_account_unlogin_account)).setText("13800138000@163.com");
		// The account typed on the login screen is carried over into the first field of the
		// forgotten-password screen.
		account.get().findViewById(R.id.tv_account_forget_pwd).performClick();
		ForgetPwdActivity forget = next(account.get(), ForgetPwdActivity.class);
		// Despite its id, this field is filled with a phone number below. The account registered
		// above uses that number as its email's local part, and the lookup by the number succeeds.
		EditText phone = (EditText) forget.findViewById(R.id.et_forget_pwd_email);
		assertEquals("13800138000@163.com", phone.getText().toString());
		forget.findViewById(R.id.tv_forget_pwd_send_email).performClick();
		// Sending with the email-shaped text is refused before any request, because the field
		// wants a phone number.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) forget.findViewById(R.id.et_forget_pwd_modify)).setText("654321");
		forget.findViewById(R.id.tv_forget_pwd_modify).performClick(); // before the account is verified
		assertEquals("请先验证账号", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000000");
		forget.findViewById(R.id.tv_forget_pwd_send_email).performClick();
		// An unregistered number gets the server's not-found reply.
		waitFor(() -> "该账户不存在".equals(ShadowToast.getTextOfLatestToast()));
		phone.setText("13800138000");
		forget.findViewById(R.id.tv_forget_pwd_send_email).performClick();
		// The screen keeps the found account's id in a private field, and the test reads that
		// field by reflection to know the lookup is done.
		waitFor(() -> ReflectionHelpers.getField(forget, "userId") != null); // the account is found
		((EditText) forget.findViewById(R.id.et_forget_pwd_modify)).setText("654321");
		forget.findViewById(R.id.tv_forget_pwd_modify).performClick();
		// The new password is set for the id found above.
		waitFor(() -> "密码修改成功~".equals(ShadowToast.getTextOfLatestToast()));

		// The account screen opened earlier is still open, so the new password is tried on it
		// directly.
		type(account.get(), "13800138000@163.com", "654321");
		waitFor(account.get()::isFinishing);
		assertTrue(MyApplication.isLogin);
	}

	@Test
	public void changePasswordThenLogOutThenLogInWithTheNewOne() throws Exception {
		register("a@qq.com");
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		logIn(main, "a@qq.com", "123456");
		// The token is kept so the test can check later that logging out makes the server reject
		// it.
		String token = main.get().getLocalData().getToken();
		ActivityController<AccountActivity> account = openAccount(main);
		assertTrue(shows(account.get(), "a@qq.com"));
		((ItemTextView) account.get().findViewById(R.id.itv_account_login_pwd)).getBgView().performClick();
		PwdEditActivity edit = next(account.get(), PwdEditActivity.class);
		((EditText) edit.findViewById(R.id.et_pwd_edit_old)).setText("111111");
		((EditText) edit.findViewById(R.id.et_pwd_edit_new)).setText("654321");
		((EditText) edit.findViewById(R.id.et_pwd_edit_confirm)).setText("654321");
		edit.findViewById(R.id.tv_pwd_edit_confirm).performClick();
		// The server refuses a wrong old password, and the edit screen stays open for a second
		// try.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) edit.findViewById(R.id.et_pwd_edit_old)).setText("123456");
		edit.findViewById(R.id.tv_pwd_edit_confirm).performClick();
		waitFor(edit::isFinishing);
		// The stored password follows the change, so a later automatic login by password would use
		// the new one.
		assertEquals("654321", main.get().getLocalData().getPwd());

		account.get().findViewById(R.id.tv_account_loginout).performClick();
		// The static flag is checked with no wait, so logout clears it at once.
		assertFalse(MyApplication.isLogin);
		assertTrue(shows(account.get(), "登陆"));
		// Logging out leaves the account screen open, so the test finishes it to hand control back
		// to the main screen.
		account.get().finish();
		back(account.get(), main);
		assertTrue(shows(main.get(), "请登录"));
		assertTrue(shows(main.get(), "要登录才能看收藏的信息哦，请先登录~"));
		// Polls checkToken until the server reports the old token as expired. The lambda may
		// throw, which Callable allows.
		waitFor(() -> post("memberAction!checkToken.do", "token", token).contains("登录已过期"));

		logIn(main, "a@qq.com", "654321");
		assertTrue(MyApplication.isLogin);
	}
}
