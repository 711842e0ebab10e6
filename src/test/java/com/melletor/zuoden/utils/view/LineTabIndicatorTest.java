/*
 * Opens BusinessActivity and checks that its LineTabIndicator and ViewPager stay in step both
 * ways: tapping a tab selects that page, and changing the page moves the highlight.
 * assertHighlighted requires that exactly the chosen tab shows text_blue_on.
 */
package com.melletor.zuoden.utils.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.BusinessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LineTabIndicatorTest extends AppTestCase {

	@Test
	public void tappingAnOrderTabShowsItsPageAndSwipingMovesTheHighlight() {
		BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		LineTabIndicator indicator = screen.findViewById(R.id.line_tab_indicator);
		ViewPager vpBusiness = screen.findViewById(R.id.vp_business);
		assertEquals("已取消", ((TextView) indicator.getChildAt(2)).getText().toString());

		indicator.getChildAt(2).performClick();
		assertEquals(2, vpBusiness.getCurrentItem());
		assertHighlighted(indicator, 2);

		// Setting the page directly, as a swipe would, must update the tabs as well.
		vpBusiness.setCurrentItem(1);
		assertHighlighted(indicator, 1);
	}

	private static void assertHighlighted(LineTabIndicator indicator, int tab) {
		int on = indicator.getResources().getColor(R.color.text_blue_on);
		for (int i = 0; i < indicator.getChildCount(); i++) {
			assertEquals("tab " + i, i == tab, ((TextView) indicator.getChildAt(i)).getCurrentTextColor() == on);
		}
	}
}
