package com.melletor.zuoden;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.zuoden.activity.MainActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.SplashActivity;
import com.melletor.zuoden.backend.BackendServer;
import com.melletor.zuoden.backend.BlogServer;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.UserInfor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: a fresh backend replacement and blog replacement on the ports the
 * build's zuoden.server / zuoden.blog settings name, and helpers to wait for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServers() throws Exception {
		BackendServer.start(new URL(System.getProperty("zuoden.server")).getPort());
		BlogServer.start(new URL(System.getProperty("zuoden.blog")).getPort(), new File("stubs/server/blog-posts"));
	}

	/** The app's global state lives in statics, which outlast a test. */
	@Before
	public void resetAppState() {
		MyApplication.isLogin = false;
		MyApplication.isActOpen = false;
		MyApplication.isLocChanged = false;
	}

	@After
	public void stopServers() {
		BackendServer.stop();
		BlogServer.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.call());
	}

	/** Starts the activity the given one asked for, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return launch(from, expected).get();
	}

	/** As next, but gives the started screen's controller (for back). */
	protected static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** A finished screen's result goes to the screen below it, which then resumes, as the system would. */
	protected static void back(Activity finished, ActivityController<?> below) {
		assertTrue("screen not finished", finished.isFinishing());
		below.pause();
		shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		below.resume();
	}

	/** Whether a shown text view of the screen (or view) contains the text. */
	protected static boolean shows(Activity screen, String text) {
		return shows(screen.getWindow().getDecorView(), text);
	}

	protected static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	/** Registers a user who opens a shop with this title (no position, so it is found from anywhere); returns the shop id. */
	protected static String openShop(String title) throws Exception {
		String userId = new JSONObject(post("memberAction!register.do", "email", title + "@shop.cn", "password", "123456",
				"nickName", title)).getString("info");
		return new JSONObject(post("shopperAction!toBeShopper.do", "memberId", userId, "shopperName", title, "phone",
				"13800000000")).getString("info");
	}

	/** Drags a finger down over the view and lets go, as a user pulls a list or page to refresh it. */
	protected static void pullDown(View view) {
		long time = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 100, 140, 800, 800 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 200, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * The app started from its launcher by a user who logged in on an earlier run: the account
	 * (password 123456) is registered, the place and login are stored; auto-login done.
	 */
	protected static MainActivity startLoggedIn(String account) throws Exception {
		post("memberAction!register.do", "email", account, "password", "123456", "nickName", account);
		LocalDataEntity data = LocalDataEntity.newInstance(RuntimeEnvironment.getApplication());
		data.setIsFirst(false);
		LocationInfor here = new LocationInfor();
		here.setPoi("人民广场");
		here.setLat("31.2304");
		here.setLon("121.4737");
		data.setLocation(here);
		UserInfor user = new UserInfor();
		user.setUserAccount(account);
		user.setUserPwd("123456");
		data.setUserInfor(user);
		data.setIsAutoLogin(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(splash, MainActivity.class);
		waitFor(() -> MyApplication.isLogin);
		return main;
	}

	/** Sets up server data directly: posts a form to an endpoint and returns the JSON reply. */
	protected static String post(String endpoint, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("zuoden.server") + "mobinf/" + endpoint).openConnection();
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
