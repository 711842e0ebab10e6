package com.melletor.zuoden.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.ShopperIdentifyAct;
import com.melletor.zuoden.view.ItemTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WheelTimeSelectTest extends AppTestCase {

	@Test
	public void deliverTimeRowShowsTheWheelTimeOnlyAfterConfirm() {
		ShopperIdentifyAct screen = Robolectric.buildActivity(ShopperIdentifyAct.class).setup().get();
		ItemTextView itvDeliverTime = screen.findViewById(R.id.itv_shopper_identify_deliver_time);

		View wheel = openWheel(itvDeliverTime, 1, 45);
		wheel.findViewById(R.id.btn_time_select_cancel).performClick();
		assertEquals("", itvDeliverTime.getSecondView().getText().toString());

		wheel = openWheel(itvDeliverTime, 1, 45);
		wheel.findViewById(R.id.btn_time_select_submit).performClick();
		assertEquals("1小时45分钟", itvDeliverTime.getSecondView().getText().toString());
	}

	private static View openWheel(ItemTextView row, int hours, int minutes) {
		row.getBgView().performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheel = popup.getContentView();
		((NumberPicker) wheel.findViewById(R.id.vh_time_select_day)).setValue(hours);
		((NumberPicker) wheel.findViewById(R.id.vh_time_select_month)).setValue(minutes);
		return wheel;
	}
}
