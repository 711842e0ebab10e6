/*
 * Checks the main screen's tab bar and the favourites tab. Each indicator moves the pager to its
 * page and shows that page's title. The favourites tab lists the shops a user keeps and opens the
 * one left after filtering.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.view.listview.LJListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MainTabsTest extends AppTestCase {

	@Test
	public void tabsSwitchAndShowTheirRows() throws Exception {
		MainActivity main = LaunchTest.launchAndPickPlace().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		TextView title = (TextView) main.findViewById(R.id.tv_view_top_infor);
		assertFalse(title.isShown()); // the home tab has its own title bar
		int[] tabs = { R.id.view_main_indicator_two, R.id.view_main_indicator_three, R.id.view_main_indicator_four };
		// Each entry pairs the title expected for tabs 1 to 3 with a text that page must show. The
		// favourites text is the prompt shown when no one is logged in.
		String[][] shown = { { "收藏", "要登录才能看收藏的信息哦，请先登录~" }, { "发现", "系统消息" }, { "我的", "我的订单" } };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i + 1, pager.getCurrentItem());
			assertTrue(title.isShown());
			assertEquals(shown[i][0], title.getText().toString());
			// Page views are read as pager children, with child i + 1 checked for tab i + 1.
			assertTrue(shows(pager.getChildAt(i + 1), shown[i][1]));
		}
		main.findViewById(R.id.view_main_indicator_one).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(title.isShown());
	}

	@Test
	public void favouritesListTheUsersShopsAndATapOpensTheFilteredOne() throws Exception {
		String me = register("a@qq.com");
		for (String name : new String[] { "一号店", "二号店" }) {
			// Each shop is opened at the same coordinates and kept by the user on the server
			// before the app starts.
			post("shopperAction!keepShopper.do", "memberId", me, "shopperId", openShop(name + "@qq.com", name, "lat", "31.2306", "lng", "121.4740"));
		}
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		AccountTest.logIn(main, "a@qq.com", "123456");
		main.get().findViewById(R.id.view_main_indicator_two).performClick();
		ListView list = ((LJListView) main.get().findViewById(R.id.ptrl_concern)).getListView();
		waitFor(() -> shows(list, "一号店") && shows(list, "二号店"));
		((EditText) main.get().findViewById(R.id.cet_left_menu_search)).setText("二号");
		// After the filter text is typed, position 1 is expected to hold the shop that remains.
		list.performItemClick(null, 1, 0);
		ShopperHomeActivity shop = next(main.get(), ShopperHomeActivity.class);
		assertEquals("二号店", ((ShopperInfor) shop.getIntent().getSerializableExtra("ShopperInfor")).getTitle());
	}
}
