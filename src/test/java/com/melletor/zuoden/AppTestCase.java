/*
 * Every test runs against local HTTP replacements of the app's backend and blog, while Robolectric
 * drives the app's screens on a single main looper. Each test gets fresh servers before it starts,
 * and they are stopped after it. Server data is set up with plain form posts under the backend's
 * "mobinf/" path, and replies are read through their JSON "info" field. Screen changes are done by
 * hand the way the system would do them: the intent a screen started is taken and built into the
 * next activity, and results are handed back before the screen below resumes. Because the app's
 * requests answer on other threads, checks go through waitFor, which idles the main looper between
 * polls until a condition holds.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.activity.MainActivity;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.activity.SplashActivity;
import com.melletor.zuoden.backend.BackendServer;
import com.melletor.zuoden.backend.BlogServer;
import com.melletor.zuoden.entity.Constant;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.UserInfor;
import com.melletor.zuoden.network.HttpManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: a fresh backend replacement and blog replacement on the ports the
 * build's zuoden.server / zuoden.blog settings name, and helpers to wait for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Password of the accounts the tests register. */
	protected static final String PWD = "123456";

	/**
	 * A new backend for each test means accounts, shops and tokens from an earlier test are gone,
	 * so tests can reuse the same account names without clashing.
	 */
	@Before
	public void startServers() throws Exception {
		startBackend();
		// The posts folder is resolved against the working directory the tests run in.
		startBlog(new File("stubs/server/blog-posts"));
	}

	/** An empty backend replacement on the port zuoden.server names, in place of the running one. */
	protected static void startBackend() throws Exception {
		// Only the port of the zuoden.server address is used. A missing property makes new URL
		// throw, and an address with no port gives -1. Tests also call this in the middle of a
		// test to make the server forget everything it held, such as issued tokens.
		BackendServer.start(new URL(System.getProperty("zuoden.server")).getPort());
	}

	/** The blog replacement on the port zuoden.blog names, serving the posts in this folder. */
	protected static void startBlog(File posts) throws Exception {
		BlogServer.start(new URL(System.getProperty("zuoden.blog")).getPort(), posts);
	}

	/** The app's global state lives in statics, which outlast a test. */
	@Before
	public void resetAppState() {
		// Each flag goes back to its fresh-start value: not logged in, no screen open, and nothing
		// marked as changed.
		MyApplication.isLogin = false;
		MyApplication.isActOpen = false;
		MyApplication.isLocChanged = false;
		Constant.isInforChanged = false;
		Constant.isConcernChanged = false;
	}

	@After
	public void stopServers() {
		// Both servers are stopped even after a failed test, which frees the ports for the next
		// test's start.
		BackendServer.stop();
		BlogServer.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 500 times with a real 20 ms sleep each, so about 10 seconds plus looper
		// work. Each pass idles the main looper so that replies posted to it run.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle and check after the loop catches a condition that turned true on the last
		// pass. A timeout fails the test with "timed out" instead of returning quietly.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.call());
	}

	/** Starts the activity the given one asked for, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return launch(from, expected).get();
	}

	/** As next, but gives the started screen's controller (for back). */
	protected static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> expected) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be launched only once. A second call sees the next intent, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// Class names are compared so that a wrong screen fails with the name of the class that
		// was actually started as the message.
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		// setup() runs create, start, post-create and resume, and makes the activity visible, so
		// the new screen is ready as if the system had shown it.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** A finished screen's result goes to the screen below it, which then resumes, as the system would. */
	protected static void back(Activity finished, ActivityController<?> below) {
		// Only a finishing screen is handed back, just as the system delivers a result only after
		// finish.
		assertTrue("screen not finished", finished.isFinishing());
		// The screen below pauses first and resumes after the result, so onActivityResult runs
		// before onResume. Code that reloads in onResume therefore already sees what the result
		// changed.
		below.pause();
		back(finished, below.get());
		below.resume();
	}

	/** Hands a finished screen's result to the screen that opened it, as the system would. */
	protected static void back(Activity from, Activity to) {
		// The finished screen's own intent stands for the request, so the shadow can match the
		// result to the request code the opener used when it started that screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The splash after its delay, and the screen it opens. */
	protected static Activity splashThen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs three seconds of looper time at once. This lets the splash's delayed launch post
		// its intent, which the caller then takes with next or launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	/** Whether a shown text view of the screen (or view) contains the text. */
	protected static boolean shows(Activity screen, String text) {
		return shows(screen.getWindow().getDecorView(), text);
	}

	protected static boolean shows(View view, String text) {
		// A hidden view hides its whole subtree: INVISIBLE or GONE returns false before any child
		// is checked.
		if (view.getVisibility() != View.VISIBLE) return false;
		// Matches by substring, so a view whose longer text contains the given text also counts.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		// A depth-first search through the children. The loop runs zero times for a view that is
		// not a ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	/** The rows of a list between its headers and footers. */
	protected static int rows(ListView list) {
		// Example: an adapter count of 17 with one header and one footer gives 15 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static String text(View view, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if the id is not in the tree.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Drags a finger down over the view and lets go, as a user pulls a list or page to refresh it. */
	protected static void pullDown(View view) {
		long time = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 100, 140, 800, 800 };
		for (int i = 0; i < actions.length; i++) {
			// All events share one down time and are spaced 50 ms apart, at x 200. The y value
			// goes 100, then 140 (a short first move), then 800, and the finger lifts at 800, for
			// a 700-pixel drag in all.
			MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 200, ys[i], 0);
			view.dispatchTouchEvent(event);
			// Each obtained event is returned to the pool once it has been dispatched.
			event.recycle();
		}
	}

	/** Sets up server data directly: posts a form to an endpoint and returns the JSON reply. */
	protected static String post(String endpoint, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments come in key/value pairs, and an odd count throws
		// ArrayIndexOutOfBoundsException on the last key. Only values are URL-encoded, so keys
		// must already be form-safe. Example: ("name", "x y", "n", "1") gives name=x+y&n=1.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		// The endpoint is appended directly after the server address plus "mobinf/", so
		// zuoden.server has to end in a slash.
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("zuoden.server") + "mobinf/" + endpoint).openConnection();
		// Opening the output stream with output enabled turns the request into a POST.
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole reply as one token. An empty reply
			// throws NoSuchElementException, and an HTTP error status makes getInputStream throw.
			return s.useDelimiter("\\A").next();
		}
	}

	/** The "info" of a server reply. */
	protected static String info(String reply) throws Exception {
		// Throws JSONException if the reply is not a JSON object or has no info key.
		return new JSONObject(reply).getString("info");
	}

	/** The request parameters an app screen builds, from keys and values. */
	protected static List<NameValuePair> params(String... keyValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs keys and values the same way as post, but values are kept exactly as given, with
		// no URL encoding.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		return params;
	}

	/** Registers an account on the server; returns its user id. */
	protected static String register(String account) throws Exception {
		// The account name also serves as the nickname, and every test account gets the shared
		// PWD.
		return info(post("memberAction!register.do", "email", account, "password", PWD, "nickName", account));
	}

	/** Registers the account, which opens a shop with this title and the shop form's other fields (key, value, ...); returns the shop id. */
	protected static String openShop(String account, String title, String... fields) throws Exception {
		// memberId and shopperName are sent first, then the caller's fields in order. A repeated
		// key is sent twice rather than replaced.
		List<String> form = new ArrayList<String>(Arrays.asList("memberId", register(account), "shopperName", title));
		form.addAll(Arrays.asList(fields));
		return info(post("shopperAction!toBeShopper.do", form.toArray(new String[0])));
	}

	/** Adds goods (title, price, ...) to the shop. */
	protected static void addGoods(String shopId, String... goods) throws Exception {
		for (int i = 0; i < goods.length; i += 2) {
			// Prices are sent as the given strings, and every goods gets the same unit.
			post("productAction!addProduct.do", "shopperId", shopId, "productName", goods[i], "productPrice", goods[i + 1], "units", "份");
		}
	}

	/**
	 * Another user who opened a shop 100 m north of the default device position (open, service
	 * charge 2), with the given tag ids ("1,3") and goods (title, price, ...); returns the shop id.
	 */
	protected static String nearbyShop(String account, String title, String tagIds, String... goods) throws Exception {
		String shopId = openShop(account, title, "phone", "13800000000", "address", "人民路1号", "lat", "31.2313", "lng", "121.4737",
				"doorFee", "2", "deliveryTime", "3600000", "workTime", "8:00-22:00");
		// Tags are saved in a second request once the shop exists, because that request needs the
		// new shop id.
		post("shopperTypeAction!saveShopperType.do", "shopperId", shopId, "typeIds", tagIds);
		addGoods(shopId, goods);
		return shopId;
	}

	/**
	 * Starts the app from its launcher as a buyer who logged in on an earlier run (the stored state
	 * login leaves, at the device's default position); returns the main screen once the personal
	 * tab's automatic token login is through.
	 */
	protected static MainActivity startLoggedIn(String account) throws Exception {
		register(account);
		// Logs in directly through the app's HttpManager rather than the login screen, to get the
		// user record that gets stored below.
		UserInfor user = (UserInfor) new HttpManager().login(params("login_id", account, "login_pwd", PWD)).getReuslt();
		// The stored state is written before the splash is built, so the launch below finds it.
		LocalDataEntity local = LocalDataEntity.newInstance(RuntimeEnvironment.getApplication());
		local.setIsFirst(false);
		local.setUserInfor(user);
		local.setIsAutoLogin(true);
		LocationInfor here = new LocationInfor();
		here.setPoi("人民广场");
		here.setLat("31.2304");
		here.setLon("121.4737");
		here.setCity("上海市");
		local.setLocation(here);
		// The splash hands over to the main screen, whose personal tab logs in with the stored
		// user.
		MainActivity main = next(splashThen(), MainActivity.class);
		// resetAppState set isLogin to false, so this waits for that automatic login to finish.
		waitFor(() -> MyApplication.isLogin);
		return main;
	}
}
