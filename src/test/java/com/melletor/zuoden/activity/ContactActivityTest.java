/*
 * Drives the address list screen against the test server. Addresses are created by direct posts.
 * Rows are then tapped to add, edit, set the default and delete. Each step is checked both on
 * screen and through the server's own address list. Each test sets the shared list field before
 * row is used.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;


public class ContactActivityTest extends AppTestCase {

	/**
	 * Set by each test once its screen is built; row reads from it.
	 */
	private ListView list;

	/**
	 * Builds a fresh view for the index-th address with no recycled view, offset past the list's
	 * header views so that index 0 is the first address.
	 */
	private ContactView row(int index) {
		return (ContactView) list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/**
	 * Reads the member's addresses straight from the server's info array, independent of what the
	 * screen shows.
	 */
	private JSONArray addresses(String userId) throws Exception {
		return new JSONObject(post("memberAddressAction!getAddressList.do", "memberId", userId)).getJSONArray("info");
	}

	private static void addAddress(String userId, String address, String isDefault) throws Exception {
		post("memberAddressAction!addAddress.do", "memberId", userId, "recvName", "李四", "recvTel", "13900000000",
				"address", address, "isDefault", isDefault);
	}

	/** A failed request leaves the screen as the server has it: no default it did not take, no endless loading. */
	@Test
	public void failuresLeaveTheScreenAsTheServerHasIt() throws Exception {
		MainActivity main = startLoggedIn("13800000002");
		String userId = main.getLocalData().getUserId();
		addAddress(userId, "北京路1号", "0");
		addAddress(userId, "北京路2号", "1");
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		list = ((PullToRefreshListView) contacts.findViewById(R.id.ptrl_contact)).getRefreshableView();
		waitFor(() -> rows(list) == 2);
		// The address at server index 1 is deleted behind the screen's back, so the next default
		// request for row 1 is one the server cannot take.
		post("memberAddressAction!delAddress.do", "id", addresses(userId).getJSONObject(1).getString("id"), "memberId", userId); // on another device
		// The toast count is taken before the tap, so the wait below ends only on a new toast.
		int toasts = ShadowToast.shownToastCount();
		row(1).getBottomDefault().performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// The row's data must still read not-default, because the server refused the change.
		assertFalse(((ContactInfor) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).isDefault());

		// After the backend restarts the account is unknown, so the next load fails. The content
		// layout must still become visible instead of staying in its loading state.
		startBackend(); // the server forgot the account
		ContactActivity again = Robolectric.buildActivity(ContactActivity.class).setup().get();
		waitFor(() -> again.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
	}

	@Test
	public void addEditDefaultAndDeleteAddresses() throws Exception {
		MainActivity main = startLoggedIn("13800000002");
		String userId = main.getLocalData().getUserId();
		addAddress(userId, "北京路1号", "0");
		main.findViewById(R.id.view_main_indicator_four).performClick();
		((ItemTextView) main.findViewById(R.id.itv_personal_addr)).getBgView().performClick();
		ActivityController<ContactActivity> screen = launch(main, ContactActivity.class);
		ContactActivity contacts = screen.get();
		list = ((PullToRefreshListView) contacts.findViewById(R.id.ptrl_contact)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		// With a single address on the server, the loaded list also becomes the locally stored
		// receiving address.
		assertEquals("北京路1号", contacts.getLocalData().getAddr().getAddr());

		// 添加: 所在地区取自所选位置
		((BottomEditView) contacts.findViewById(R.id.bev_add_addr)).getBgView().performClick();
		ActivityController<ContactEditActivity> addScreen = launch(contacts, ContactEditActivity.class);
		ContactEditActivity add = addScreen.get();
		((EditTextView) add.findViewById(R.id.etv_contact_name)).setText("张三");
		add.getRightView().performClick();
		LocationActivity place = next(add, LocationActivity.class);
		// The picker's current-place choice supplies the region part of the new address; back
		// returns that result to the edit screen.
		place.findViewById(R.id.tv_location_cur_location).performClick();
		back(place, addScreen);
		add.findViewById(R.id.tv_contact_edit_confirm).performClick();
		waitFor(add::isFinishing);
		back(add, screen);
		waitFor(() -> rows(list) == 2);
		// The new address is second on the server, and its text is built from the picked place.
		assertEquals("上海市上海市黄浦区人民广场", addresses(userId).getJSONObject(1).getString("addr"));

		// 设为默认
		row(1).getBottomDefault().performClick();
		waitFor(() -> "上海市上海市黄浦区人民广场".equals(contacts.getLocalData().getAddr().getAddr()));
		// After the tap, the server's first address is expected to carry the default flag.
		assertEquals("1", addresses(userId).getJSONObject(0).getString("isDefault"));

		// 编辑
		row(0).getBottomEdit().performClick();
		ContactEditActivity edit = next(contacts, ContactEditActivity.class);
		((EditTextView) edit.findViewById(R.id.etv_contact_addr)).setText("北京路2号");
		edit.findViewById(R.id.tv_contact_edit_confirm).performClick();
		waitFor(edit::isFinishing);
		back(edit, screen);
		waitFor(() -> rows(list) == 2);
		assertEquals("北京路2号", addresses(userId).getJSONObject(0).getString("addr"));

		// 删除
		row(0).getBottomDelete().performClick();
		// Both conditions are polled together because the deletion reaches the server and the list
		// asynchronously.
		waitFor(() -> addresses(userId).length() == 1 && rows(list) == 1);
		assertTrue(addresses(userId).getJSONObject(0).getString("addr").endsWith("人民广场"));
	}
}
