/*
 * Checks that clearing the cache from SettingActivity first asks in MyAlertDialog: the left button
 * closes the dialog and keeps the cache, and the right one clears it.
 */
package com.melletor.zuoden.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.SettingActivity;
import com.melletor.zuoden.view.ItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MyAlertDialogTest extends AppTestCase {

	@Test
	public void clearCacheAsksFirstCancelKeepsConfirmClears() throws Exception {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A 2048-byte file in the image loader's disk cache gives the clear item a size to show.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		ItemTextView itvClear = screen.findViewById(R.id.itv_personal_clear);
		// The size text appears only after a while, so the test waits for it before clicking.
		waitFor(() -> itvClear.getSecondView().length() > 0);

		itvClear.getBgView().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存吗?", ((TextView) dialog.findViewById(R.id.tv_my_alert_infor)).getText().toString());
		// The left button closes the dialog without clearing.
		dialog.findViewById(R.id.btn_my_alert_left).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(cached.exists());

		itvClear.getBgView().performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_my_alert_right).performClick();
		assertFalse(dialog.isShowing());
		// Clearing ends with the 清理完成 toast and no dialog showing; only after that is the file
		// checked.
		waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(cached.exists());
	}
}
