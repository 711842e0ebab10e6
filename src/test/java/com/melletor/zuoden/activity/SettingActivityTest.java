/*
 * Walks the settings screen reached from the personal tab: feedback, about, help, the version
 * check and logout, and then feedback sent with no active network. The sub-screens are opened one
 * after another from the same SettingActivity. Each step therefore relies on set still standing
 * behind the screen just started.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.view.ItemTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the switches and cache clearing are in SwitchButtonTest and MyAlertDialogTest. */
public class SettingActivityTest extends AppTestCase {

	@Test
	public void feedbackAboutHelpVersionAndLogoutFromSettings() throws Exception {
		MainActivity main = startLoggedIn("13800000001");
		// The token is read before logout so that the server can be asked about it afterwards.
		String token = main.getLocalData().getToken();
		main.findViewById(R.id.view_main_indicator_four).performClick();
		((ItemTextView) main.findViewById(R.id.itv_personal_set)).getBgView().performClick();
		SettingActivity set = next(main, SettingActivity.class);

		// 反馈
		((ItemTextView) set.findViewById(R.id.itv_personal_feed_back)).getBgView().performClick();
		FeedBackActivity feedBack = next(set, FeedBackActivity.class);
		((TextView) feedBack.findViewById(R.id.et_feed_back_content)).setText("希望多些店铺");
		feedBack.findViewById(R.id.tv_feed_back_confirm).performClick();
		waitFor(() -> "您的反馈信息已提交".equals(ShadowToast.getTextOfLatestToast()));

		// 关于、帮助
		((ItemTextView) set.findViewById(R.id.itv_personal_about)).getBgView().performClick();
		AboutActivity about = next(set, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_about_version)).getText().toString().contains(" V1.0.1"));
		((ItemTextView) set.findViewById(R.id.itv_personal_help)).getBgView().performClick();
		next(set, HelpActivity.class);

		// 版本检测
		((ItemTextView) set.findViewById(R.id.itv_personal_version)).getBgView().performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Once the version result toast shows, no dialog may still be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 退出登录
		set.findViewById(R.id.tv_personal_login_out).performClick();
		// Logout clears the static login flag and hides its own button at once, without waiting
		// for any server reply.
		assertFalse(MyApplication.isLogin);
		assertEquals(View.GONE, set.findViewById(R.id.tv_personal_login_out).getVisibility());
		// The server is then asked about the old token until its answer carries result 1.
		waitFor(() -> post("memberAction!checkToken.do", "token", token).contains("\"result\":1"));
	}

	@Test
	public void feedbackWithoutNetworkKeepsItsSubmitButton() throws Exception {
		FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// With no active network info the connectivity check fails, so the submit must stop before
		// anything is sent.
		shadowOf((ConnectivityManager) feedBack.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) feedBack.findViewById(R.id.et_feed_back_content)).setText("希望多些店铺");
		TextView submit = (TextView) feedBack.findViewById(R.id.tv_feed_back_confirm);
		submit.performClick();
		waitFor(() -> "无网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// The button keeps its idle text "提交", since the failed submit never took it into a
		// sending state.
		assertEquals("提交", submit.getText().toString());
	}
}
