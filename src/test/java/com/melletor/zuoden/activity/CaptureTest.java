/*
 * Checks that scanning a shop's QR code opens that shop. The code bitmap shown on a shop home is
 * written to a PNG file, and its path is handed to the camera through a system property. The scan
 * screen is then expected to decode that frame and open the matching shop home.
 */
package com.melletor.zuoden.activity;

import static com.melletor.zuoden.activity.ShopperHomeTest.openFirstShop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.camera.CameraManager;
import com.melletor.zuoden.entity.ShopperInfor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode gives the QR bitmap real pixels, so the PNG written below carries a
 * readable code to the scanner.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTestCase {

	@After
	public void noFrame() {
		// Clearing the frame property stops a later test's camera from reading this test's image
		// file.
		System.clearProperty(CameraManager.FRAME_PROPERTY);
	}

	/** Job 23: the camera sees a shop's QR code (as its shop home shows it); scanning opens that shop. */
	@Test
	public void scanOpensShop() throws Exception {
		String shopId = nearbyShop("a@x.cn", "美食小馆", "1");
		MainActivity main = startLoggedIn("buyer@x.cn");
		ShopperHomeActivity home = openFirstShop(main);
		// The bitmap is taken from the view's drawable, so the test scans exactly what the shop
		// home displays.
		Bitmap code = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_shopper_base_qrcode)).getDrawable()).getBitmap();
		File frame = File.createTempFile("frame", ".png");
		try (FileOutputStream out = new FileOutputStream(frame)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The property is set before the scan button is tapped, so the capture screen finds the
		// frame when it starts.
		System.setProperty(CameraManager.FRAME_PROPERTY, frame.getPath());

		main.findViewById(R.id.iv_search_top_right).performClick();
		CaptureActivity capture = next(main, CaptureActivity.class);
		// One simulated second on the main looper gives the capture screen time to read and decode
		// the frame before the next started activity is taken.
		shadowOf(capture.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShopperHomeActivity scanned = next(capture, ShopperHomeActivity.class);
		waitFor(() -> "美食小馆".equals(text(scanned, R.id.tv_shop_name)));
		assertEquals(shopId, ((ShopperInfor) scanned.getIntent().getSerializableExtra("ShopperInfor")).getId());
	}
}
