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
import com.melletor.zuoden.view.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingActivityTest extends AppTestCase {

	@Test
	public void settingsFromPersonalTab() throws Exception {
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3000]);
		}
		MainActivity main = startLoggedIn("13800000001");
		String token = main.getLocalData().getToken();
		main.findViewById(R.id.view_main_indicator_four).performClick();
		((ItemTextView) main.findViewById(R.id.itv_personal_set)).getBgView().performClick();
		SettingActivity set = next(main, SettingActivity.class);

		// 铃声、震动开关写入本地设置
		SwitchButton ring = (SwitchButton) set.findViewById(R.id.switch_msg_notify_ring);
		SwitchButton shake = (SwitchButton) set.findViewById(R.id.switch_msg_notify_shake);
		ring.performClick();
		shake.performClick();
		assertEquals(ring.isChecked(), set.getLocalData().isMsgRing());
		assertEquals(shake.isChecked(), set.getLocalData().isMsgShake());
		assertFalse(ring.isChecked() && shake.isChecked());

		// 缓存大小，确认后清除
		TextView size = ((ItemTextView) set.findViewById(R.id.itv_personal_clear)).getSecondView();
		waitFor(() -> size.getText().toString().endsWith("KB"));
		((ItemTextView) set.findViewById(R.id.itv_personal_clear)).getBgView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		waitFor(() -> !cached.exists() && "清理完成".equals(ShadowToast.getTextOfLatestToast()));

		// 反馈
		((ItemTextView) set.findViewById(R.id.itv_personal_feed_back)).getBgView().performClick();
		FeedBackActivity feedBack = next(set, FeedBackActivity.class);
		((TextView) feedBack.findViewById(R.id.et_feed_back_content)).setText("希望多些店铺");
		feedBack.findViewById(R.id.tv_feed_back_confirm).performClick();
		waitFor(() -> "您的反馈信息已提交".equals(ShadowToast.getTextOfLatestToast()));

		// 关于、帮助
		((ItemTextView) set.findViewById(R.id.itv_personal_about)).getBgView().performClick();
		AboutActivity about = next(set, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_about_version)).getText().toString().contains("V1.0"));
		((ItemTextView) set.findViewById(R.id.itv_personal_help)).getBgView().performClick();
		next(set, HelpActivity.class);

		// 退出登录
		set.findViewById(R.id.tv_personal_login_out).performClick();
		assertFalse(MyApplication.isLogin);
		assertEquals(View.GONE, set.findViewById(R.id.tv_personal_login_out).getVisibility());
		waitFor(() -> post("memberAction!checkToken.do", "token", token).contains("\"result\":1"));
	}

	@Test
	public void feedbackWithoutNetworkKeepsItsSubmitButton() throws Exception {
		FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		shadowOf((ConnectivityManager) feedBack.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) feedBack.findViewById(R.id.et_feed_back_content)).setText("希望多些店铺");
		TextView submit = (TextView) feedBack.findViewById(R.id.tv_feed_back_confirm);
		submit.performClick();
		waitFor(() -> "无网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提交", submit.getText().toString());
	}
}
