package com.melletor.zuoden;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melletor.zuoden.activity.MainActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.SplashActivity;
import com.melletor.zuoden.backend.BackendServer;
import com.melletor.zuoden.backend.BlogServer;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.UserInfor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands a finished screen's result to the screen that opened it, as the system would. */
	protected static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The app started from its launcher by a user who logged in on an earlier run: the account
	 * (password 123456) is registered, the place and login are stored; auto-login done.
	 */
	protected static MainActivity startLoggedIn(String account) throws Exception {
		post("memberAction!register.do", "email", account, "password", "123456", "nickName", account);
		MyApplication.isLogin = false;
		LocalDataEntity data = LocalDataEntity.newInstance(RuntimeEnvironment.getApplication());
		data.setIsFirst(false);
		LocationInfor loc = new LocationInfor();
		loc.setPoi("人民广场");
		loc.setLat("31.2304");
		loc.setLon("121.4737");
		data.setLocation(loc);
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
