/*
 * Covers the first-run flow and changing place. The splash screen leads to the location picker,
 * and the picked place decides which nearby shops the home list shows. The place history then lets
 * the user switch back. Tests move the simulated position through a system property that is
 * cleared after each test. The static helpers are reused by other tests to reach the home screen.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.device.LocationProvider;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.entity.UserInfor;
import com.melletor.zuoden.view.listview.LJListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends AppTestCase {

	@After
	public void restorePosition() {
		// Clearing the property lets later tests run at the default position again.
		System.clearProperty(LocationProvider.LOCATION_PROPERTY);
	}

	/** Launch and pick the current place: the main screen's controller. */
	static ActivityController<MainActivity> launchAndPickPlace() throws Exception {
		// Takes the picker started after the splash, chooses the current place and returns the
		// controller of the main screen this starts.
		LocationActivity picker = next(splashThen(), LocationActivity.class);
		picker.findViewById(R.id.tv_location_cur_location).performClick();
		return launch(picker, MainActivity.class);
	}

	/** The i-th shop of the home list, null while there is none. */
	static ShopperInfor homeShop(MainActivity main, int i) {
		ListView list = ((LJListView) main.findViewById(R.id.ljlv_home_page)).getListView();
		int pos = list.getHeaderViewsCount() + i;
		// Data rows end before the footers. For example, with 1 header, 1 footer and a count of 3,
		// i = 0 gives pos 1 < 2 and returns the shop, while i = 1 gives pos 2 and returns null.
		return pos < list.getCount() - list.getFooterViewsCount() ? (ShopperInfor) list.getItemAtPosition(pos) : null;
	}

	@Test
	public void firstRunClearsOldDataOnceAndThePickedPlaceLeadsHome() throws Exception {
		openShop("近邻小店@qq.com", "近邻小店", "lat", "31.2306", "lng", "121.4740");
		// An old place is stored before the splash runs, so the test can see that the first run
		// removes it.
		LocalDataEntity data = LocalDataEntity.newInstance(RuntimeEnvironment.getApplication());
		LocationInfor old = new LocationInfor();
		old.setPoi("旧地点");
		data.setLocation(old);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(shows(splash, "V 1.0"));
		// Three simulated seconds let the splash's delay pass, so it starts the picker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LocationActivity picker = next(splash, LocationActivity.class); // the old place is gone
		assertTrue(shows(picker, "上海市上海市黄浦区人民广场"));
		picker.findViewById(R.id.btn_view_top_left).performClick(); // no way back without a place
		// The toast asks the user to choose their current location, and the picker must stay open.
		assertEquals("请选择当前所在位置", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.tv_location_cur_location).performClick();
		MainActivity main = next(picker, MainActivity.class);
		// The nearby shop was opened at the default position's coordinates, so it appears on the
		// home list.
		waitFor(() -> shows(main, "近邻小店"));
		assertTrue(shows(main, "上海 "));

		// A user stored after the first run must survive the next launch, which goes straight to
		// the main screen because a place is already kept.
		UserInfor user = new UserInfor();
		user.setUserAccount("me@qq.com");
		data.setUserInfor(user);
		next(splashThen(), MainActivity.class); // the second run keeps the place
		assertEquals("me@qq.com", data.getAccount());
	}

	@Test
	public void changePlaceFromTheHomeTabAndBackFromHistory() throws Exception {
		openShop("上海小店@qq.com", "上海小店", "lat", "31.2306", "lng", "121.4740");
		openShop("北京小店@qq.com", "北京小店", "lat", "39.9050", "lng", "116.4070");
		ActivityController<MainActivity> main = launchAndPickPlace();
		waitFor(() -> homeShop(main.get(), 0) != null);
		assertEquals("上海小店", homeShop(main.get(), 0).getTitle());

		main.get().findViewById(R.id.tv_search_top_left).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog.getContentView(), "上海市上海市黄浦区人民广场"));
		dialog.getContentView().findViewById(R.id.tv_location_dialog_change).performClick();
		LocationRecordActivity history = next(main.get(), LocationRecordActivity.class);
		history.findViewById(R.id.tv_change_location).performClick();

		// From here the simulated position is in Beijing, given as a comma-separated position with
		// place names, so the picker lists places around it.
		System.setProperty(LocationProvider.LOCATION_PROPERTY, "39.9042,116.4074,北京市,北京市,东城区");
		LocationActivity picker = next(history, LocationActivity.class);
		ListView places = (ListView) picker.findViewById(R.id.lv_location);
		places.performItemClick(null, 2, 0); // 市民公园, the second place
		assertTrue(picker.isFinishing());
		// Picking the place finishes the picker without starting a second main screen; the open
		// one reloads for the new city.
		assertNull(shadowOf(picker).getNextStartedActivity()); // the main screen is open already
		back(picker, main);
		assertTrue(shows(main.get(), "北京 "));
		waitFor(() -> "北京小店".equals(homeShop(main.get(), 0).getTitle()));

		main.get().findViewById(R.id.tv_search_top_left).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_location_dialog_change).performClick();
		history = next(main.get(), LocationRecordActivity.class);
		ListView records = (ListView) history.findViewById(R.id.lv_location_record);
		// The list has one position more than the two recorded places.
		assertEquals(2, records.getCount() - 1);
		// The order of the records is not fixed, so the Shanghai record's position is found by its
		// point of interest.
		int shanghai = ((LocationInfor) records.getItemAtPosition(0)).getPoi().equals("人民广场") ? 0 : 1;
		assertTrue(((LocationInfor) records.getItemAtPosition(1 - shanghai)).isSelected()); // the current place is checked
		records.performItemClick(null, shanghai, 0);
		back(history, main);
		assertTrue(shows(main.get(), "上海 "));
		waitFor(() -> "上海小店".equals(homeShop(main.get(), 0).getTitle()));
	}

	@Test
	public void addrSelectReturnsThePlaceSearchedWithoutMovingTheUser() throws Exception {
		// With AddrSelect, the picker returns the chosen place as a result instead of moving the
		// user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("AddrSelect", true);
		LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		EditText keyword = (EditText) picker.findViewById(R.id.cet_location_header);
		keyword.setText("机场");
		picker.findViewById(R.id.tv_search).performClick();
		// A keyword with no nearby match only shows the not-found toast.
		assertEquals("附近没有找到该地点", ShadowToast.getTextOfLatestToast());
		keyword.setText("中学");
		picker.findViewById(R.id.tv_search).performClick();
		((ListView) picker.findViewById(R.id.lv_location)).performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		LocationInfor place = (LocationInfor) shadowOf(picker).getResultIntent().getSerializableExtra("LocationInfor");
		assertEquals("上海市上海市黄浦区第一中学", place.getAddrDesc());
		// The pick leaves the user's stored location untouched and starts no further screen.
		assertEquals("", picker.getLocalData().getLocation().getPoi());
		assertNull(shadowOf(picker).getNextStartedActivity());
	}
}
