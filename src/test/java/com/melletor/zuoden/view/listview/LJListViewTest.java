package com.melletor.zuoden.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.ShopperActivity;
import com.melletor.zuoden.entity.ShopperInfor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LJListViewTest extends AppTestCase {

	@Test
	public void searchResultsPageOnFooterTapRefreshOnPullAndOpenTheTappedShop() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		for (int i = 1; i <= 16; i++) {
			openShop("s" + i + "@shop.cn", "店铺" + i);
		}
		ShopperActivity screen = Robolectric.buildActivity(ShopperActivity.class,
				new Intent().putExtra("KeyWord", "店铺")).setup().get();
		LJListView ljListView = screen.findViewById(R.id.ljlv_shopper);
		ListView list = ljListView.getListView();
		// rows: refresh header, search header, shops, footer
		waitFor(() -> list.getCount() == 3 + 15);
		View footer = ljListView.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		waitFor(() -> list.getCount() == 3 + 16);
		assertEquals(View.GONE, footer.getVisibility());

		pullDown(ljListView);
		waitFor(() -> list.getCount() == 3 + 15);
		assertEquals(0, ljListView.findViewById(R.id.xlistview_header_content).getLayoutParams().height);
		assertEquals(View.VISIBLE, footer.getVisibility());

		int position = 2 + 2;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("店铺3", ((ShopperInfor) intent.getSerializableExtra("ShopperInfor")).getTitle());
	}

	@Test
	public void loadMoreOnlyWhileTheFooterShowsAndOneAtATime() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LJListView ljListView = new LJListView(activity, null);
		int[] calls = new int[2];
		ljListView.setXListViewListener(new LJListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		View footer = ljListView.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		ljListView.setPullLoadEnable(true, "共5条数据");
		footer.performClick();
		footer.performClick();
		assertEquals(1, calls[1]);
		ljListView.stopLoadMore();
		ljListView.showFootView(false);
		footer.performClick();
		assertEquals(1, calls[1]);

		ljListView.onFresh();
		ljListView.onFresh();
		assertEquals(1, calls[0]);
	}
}
