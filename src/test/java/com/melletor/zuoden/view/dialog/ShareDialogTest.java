/*
 * Shares the app link from the personal tab's share dialog to QQ, QZone, WeChat and Moments, and
 * checks the intent each share starts. Robolectric's package manager is first given the QQ and
 * WeChat packages. WeChat's package is signed with the certificate its SDK compares against, so
 * both apps count as installed. Without WeChat, the dialog only shows a toast.
 */
package com.melletor.zuoden.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.MainActivity;
import com.melletor.zuoden.view.ItemTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ShareDialogTest extends AppTestCase {

	/** Opens the share dialog from the personal tab and taps one target. */
	private static void share(MainActivity main, int target) {
		// The fourth indicator opens the personal tab that holds the share item.
		main.findViewById(R.id.view_main_indicator_four).performClick();
		((ItemTextView) main.findViewById(R.id.itv_personal_share)).getBgView().performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
	}

	/**
	 * Registers the package with one signature in the shadow package manager; passing null still
	 * gives an array with one entry.
	 */
	private static void install(MainActivity main, String packageName, Signature signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { signature };
		shadowOf(main.getPackageManager()).installPackage(info);
	}

	@Test
	public void sharesTheAppLinkToQQQZoneWeChatAndMoments() throws Exception {
		MainActivity main = startLoggedIn("13800000003");
		String link = main.getString(R.string.apk_phone_url);
		install(main, "com.tencent.mobileqq", null);
		// the WeChat app as the WeChat SDK recognises it: signed with the certificate the SDK checks
		Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		// The certificate is read by reflection from the SDK's own constant, so the installed
		// package matches whatever the SDK checks.
		certificate.setAccessible(true);
		install(main, "com.tencent.mm", new Signature((String) certificate.get(null)));

		String[] qqTargets = { "to_fri", "to_qzone" };
		int[] qqViews = { R.id.view_dialog_share_qq, R.id.view_dialog_share_qzone };
		for (int i = 0; i < 2; i++) {
			share(main, qqViews[i]);
			// The QQ share may start its activity later, so the test waits; the WeChat shares
			// below are read at once.
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Uri uri = shadowOf(main).getNextStartedActivity().getData();
			// The QQ target becomes the URI path, to_fri for QQ and to_qzone for QZone, with the
			// link in targetUrl.
			assertEquals("mqqapi://share/" + qqTargets[i], uri.getScheme() + "://" + uri.getHost() + uri.getPath());
			assertEquals(link, uri.getQueryParameter("targetUrl"));
		}

		int[] weChatViews = { R.id.view_dialog_share_weixin, R.id.view_dialog_share_weixin_share };
		for (int scene = 0; scene < 2; scene++) {
			share(main, weChatViews[scene]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
			assertEquals(link, intent.getStringExtra("_wxwebpageobject_webpageUrl"));
			// Scene 0 is the WeChat chat and 1 is Moments, matching the order of weChatViews; the
			// thumbnail must not be empty.
			assertEquals(scene, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
			assertTrue(intent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
		}
	}

	/**
	 * A main screen opened after one that shared shares to QQ from itself. The QQ share manager
	 * outlives screens, and the tests of this class too: whichever of this test and the one above
	 * shares second fails if it is handed the screen of the first.
	 */
	@Test
	public void aLaterScreenSharesFromItself() throws Exception {
		MainActivity first = startLoggedIn("13800000005");
		install(first, "com.tencent.mobileqq", null);
		share(first, R.id.view_dialog_share_qq);
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The first screen's started activity is taken off so it cannot satisfy the wait for the
		// second screen.
		shadowOf(first).getNextStartedActivity();
		first.finish();
		// A new MainActivity opened after the first finished; its QQ share must start an activity
		// of its own.
		MainActivity main = next(splashThen(), MainActivity.class);
		share(main, R.id.view_dialog_share_qq);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
	}

	@Test
	public void weChatShareWithoutWeChatSaysSo() throws Exception {
		MainActivity main = startLoggedIn("13800000004");
		share(main, R.id.view_dialog_share_weixin_share);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no activity is started when WeChat is missing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
