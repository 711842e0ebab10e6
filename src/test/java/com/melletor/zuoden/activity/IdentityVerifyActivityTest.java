/*
 * Follows a shop owner through real-name verification from the personal tab. A malformed ID number
 * is rejected with the server's reason. A valid one marks the account verified both on screen and
 * on the server. Logging out then resets the personal rows to their logged-out texts.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class IdentityVerifyActivityTest extends AppTestCase {

	/** The personal tab's row texts: first label, then status. */
	private static String row(MainActivity main, int id) {
		// Label and status are joined with a space, so an empty status leaves a trailing space, as
		// the shopper row shows right after login.
		ItemTextView row = (ItemTextView) main.findViewById(id);
		return row.getFirstView().getText() + " " + row.getSecondView().getText();
	}

	@Test
	public void shopperVerifiesRealNameThenLogsOut() throws Exception {
		openShop("13800000006", "小张代购");
		ActivityController<MainActivity> screen = LaunchTest.launchAndPickPlace();
		AccountTest.logIn(screen, "13800000006", PWD);
		MainActivity main = screen.get();
		assertEquals("实名认证 未认证", row(main, R.id.itv_personal_name_indentify));
		assertEquals("我的代购服务 ", row(main, R.id.itv_personal_shopper_indentify));
		((ItemTextView) main.findViewById(R.id.itv_personal_name_indentify)).getBgView().performClick();
		IdentityVerifyActivity verify = next(main, IdentityVerifyActivity.class);
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_name)).setText("张三");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_id)).setText("1101011990");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_tel)).setText("13800000006");
		((EditTextView) verify.findViewById(R.id.etv_identity_verify_addr)).setText("人民广场1号");

		// 服务器拒绝时提示原因，界面留着
		verify.findViewById(R.id.tv_name_identify_confirm).performClick();
		// The toast (the ID number format is incorrect) carries the server's reason, and the
		// screen must stay open for correction.
		waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());

		((EditTextView) verify.findViewById(R.id.etv_identity_verify_id)).setText("11010119900307123X");
		verify.findViewById(R.id.tv_name_identify_confirm).performClick();
		waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
		back(verify, screen);
		assertEquals("实名认证 已认证", row(main, R.id.itv_personal_name_indentify));
		// Signing in directly checks the server's isAuth flag, not only the screen's text.
		assertTrue(new JSONObject(post("memberAction!signIn.do", "login_id", "13800000006", "login_pwd", PWD))
				.getJSONObject("info").getBoolean("isAuth"));

		ActivityController<AccountActivity> account = AccountTest.openAccount(screen);
		account.get().findViewById(R.id.tv_account_loginout).performClick();
		// The account screen is finished by hand before control returns to the main screen's
		// controller.
		account.get().finish();
		back(account.get(), screen);
		assertEquals("实名认证 未认证", row(main, R.id.itv_personal_name_indentify));
		assertEquals("申请为代购员 未开通", row(main, R.id.itv_personal_shopper_indentify));
	}
}
