/*
 * Drives the buyer's search screens under Robolectric. Shops are seeded on the server with
 * nearbyShop and a buyer is logged in. Each test then reaches ShopperActivity from the home pager,
 * the search box or the all-tags grid, and checks which shops it lists. Each screen is taken with
 * next before its views are used, and list rows can be clicked only after
 * shadowOf(list).populateItems() has laid out their children. The last test recreates MainActivity
 * and checks that the home pager's second category page still works.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.LocationInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.view.listview.LJListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestCase {

	/** Job 4: a category of the home pager lists the nearby shops with that tag; a row opens the shop. */
	@Test
	public void homeCategoryListsTaggedShops() throws Exception {
		// Only this shop carries tag "1", the tag the first category item lists; the shop with tag
		// "7" must stay out of the result.
		nearbyShop("a@x.cn", "美食小馆", "1");
		nearbyShop("b@x.cn", "水果铺", "7");
		MainActivity main = startLoggedIn("buyer@x.cn");
		main.findViewById(R.id.view_category_item_one).findViewById(R.id.view_category_item_bg).performClick();
		ShopperActivity shopper = next(main, ShopperActivity.class);
		ListView list = ((LJListView) shopper.findViewById(R.id.ljlv_shopper)).getListView();
		// An adapter count of 4 here means one matching shop: the other positions are not shop
		// rows, and position 2 holds the shop, as getItem(2) in allTagsBrowse shows.
		waitFor(() -> list.getAdapter().getCount() == 4);
		// performItemClick needs a child view for the position, which exists only after
		// populateItems lays out the rows.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShopperHomeActivity home = next(shopper, ShopperHomeActivity.class);
		waitFor(() -> "美食小馆".equals(((TextView) home.findViewById(R.id.tv_shop_name)).getText().toString()));
	}

	/** Job 5: a typed keyword lists the matching shops and joins the search history, which searches again. */
	@Test
	public void keywordSearchKeepsHistory() throws Exception {
		nearbyShop("b@x.cn", "水果铺", "7");
		MainActivity main = startLoggedIn("buyer@x.cn");
		main.findViewById(R.id.cet_search_input).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		((TextView) search.findViewById(R.id.cet_search_input)).setText("水果");
		search.findViewById(R.id.tv_search_top_right).performClick();
		ShopperActivity shopper = next(search, ShopperActivity.class);
		assertEquals("当前搜索： 水果", ((TextView) shopper.findViewById(R.id.tv_shopper_header_key)).getText().toString());
		ListView list = ((LJListView) shopper.findViewById(R.id.ljlv_shopper)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// A pull-down reloads the same query, and "共1条数据" confirms it still finds exactly the one
		// shop.
		pullDown(shopper.findViewById(R.id.ljlv_shopper));
		waitFor(() -> shows(shopper, "共1条数据"));

		// The history list belongs to SearchActivity, which stays behind ShopperActivity, so the
		// first search has already added one record.
		ListView records = (ListView) search.findViewById(R.id.lv_search_record);
		assertEquals(1, records.getAdapter().getCount());
		shadowOf(records).populateItems();
		// Tapping the record starts a new search with its stored keyword, passed on as the
		// "KeyWord" extra.
		records.performItemClick(records.getChildAt(0), 0, 0);
		assertEquals("水果", next(search, ShopperActivity.class).getIntent().getStringExtra("KeyWord"));

		((TextView) search.findViewById(R.id.cet_search_input)).setText("水果铺");
		((TextView) search.findViewById(R.id.cet_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
		// The editor action must start the same search as the top-right button, with the newly
		// typed keyword.
		assertEquals("水果铺", next(search, ShopperActivity.class).getIntent().getStringExtra("KeyWord"));
	}

	/** Results paged to an empty page end with the rows shown; a refresh that finds none empties the list. */
	@Test
	public void resultsEndAndEmpty() throws Exception {
		// Fifteen shops fill the first page exactly, so the page the footer asks for next comes
		// back empty.
		for (int i = 0; i < 15; i++) {
			nearbyShop("s" + i + "@x.cn", "店" + i, "1");
		}
		MainActivity main = startLoggedIn("buyer@x.cn");
		main.findViewById(R.id.view_category_item_one).findViewById(R.id.view_category_item_bg).performClick();
		ShopperActivity shopper = next(main, ShopperActivity.class);
		LJListView results = (LJListView) shopper.findViewById(R.id.ljlv_shopper);
		ListView list = results.getListView();
		waitFor(() -> rows(list) == 15);
		View footer = shopper.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// After the empty page the footer hides, yet the 15 rows stay and the empty-result message
		// must not appear.
		waitFor(() -> footer.getVisibility() == View.GONE);
		assertFalse(shows(shopper, "该区域未查找相关的代购员哦~"));
		assertEquals(15, rows(list));

		// Moving the stored location to a point where the test expects no shop makes the next
		// refresh return nothing.
		LocationInfor far = LocalDataEntity.newInstance(shopper).getLocation();
		far.setLat("39.9042");
		far.setLon("116.4074");
		LocalDataEntity.newInstance(shopper).setLocation(far);
		results.onFresh();
		waitFor(() -> shows(shopper, "该区域未查找相关的代购员哦~"));
		// ListView.getCount() follows the adapter only as of its last change notification, so a
		// mismatch would leave stale rows on screen.
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list was told its rows are gone
	}

	/** Job 5: "更多" on the second category page shows every tag; a tag lists its shops. */
	@Test
	public void allTagsBrowse() throws Exception {
		nearbyShop("c@x.cn", "烟酒店", "15");
		MainActivity main = startLoggedIn("buyer@x.cn");
		// Fragment 0 of MainActivity is the home tab, and its child fragment 1 is the second
		// category page, whose eighth item opens all tags.
		Fragment home = main.getSupportFragmentManager().getFragments().get(0);
		home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_category_item_eight)
				.findViewById(R.id.view_category_item_bg).performClick();
		CategoryActivity tags = next(main, CategoryActivity.class);
		GridView grid = (GridView) tags.findViewById(R.id.gv_all_category);
		// The grid has no adapter until the tags arrive, hence the null check; 15 tags are
		// expected in all.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 15);
		shadowOf(grid).populateItems();
		// Position 14 is the last tag, and it lists the seeded shop with tag "15".
		grid.performItemClick(grid.getChildAt(14), 14, 14);
		ShopperActivity shopper = next(tags, ShopperActivity.class);
		ListView list = ((LJListView) shopper.findViewById(R.id.ljlv_shopper)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("烟酒店", ((ShopperInfor) list.getAdapter().getItem(2)).getTitle());
	}

	/** Job 5: the second category page still offers "更多" once the system recreates the screen (as after a rotation). */
	@Test
	public void recreatedHomeKeepsItsSecondCategoryPage() throws Exception {
		// The controller is kept because recreate needs it to rebuild the activity and its
		// fragments.
		ActivityController<MainActivity> main = LaunchTest.launchAndPickPlace();
		main.recreate();
		Fragment home = main.get().getSupportFragmentManager().getFragments().get(0);
		home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_category_item_eight)
				.findViewById(R.id.view_category_item_bg).performClick();
		// Reaching CategoryActivity is the whole check: the rebuilt pager must still hold a view
		// for page 1.
		next(main.get(), CategoryActivity.class);
	}
}
