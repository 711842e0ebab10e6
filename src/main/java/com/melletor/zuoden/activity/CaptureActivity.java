/*
 * Scans shop QR codes from the camera one frame at a time. onResume opens CameraManager and asks
 * for one frame. Each delivered frame is shown in the preview and decoded, and a miss asks for the
 * next frame, so only one frame request is pending at a time. A text starting with
 * MyBitmapUtil.QRCODE_PREFIX yields the shop id and opens ShopperHomeActivity; any other code ends
 * the scan with a toast. The camera is released in onPause and opened again on resume.
 */
package com.melletor.zuoden.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melletor.zuoden.R;
import com.melletor.zuoden.camera.CameraManager;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.utils.basic.MyBitmapUtil;
import com.melletor.zuoden.utils.view.ViewUtils;

/**
 * 扫一扫：逐帧识别相机画面中的店铺二维码（MyBitmapUtil 生成），识别后打开该店铺主页
 */
public class CaptureActivity extends BaseActivity implements CameraManager.PreviewCallback {

	private ImageView ivPreview = null;
	private CameraManager cameraManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		setCenterString("扫一扫");
		ivPreview = (ImageView) findViewById(R.id.capture_preview);
		cameraManager = new CameraManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the camera cannot be opened, the screen closes instead of waiting for frames.
		if (cameraManager.open()) {
			cameraManager.requestPreviewFrame(this);
		} else {
			showToast("无法打开相机");
			finish();
		}
	}

	@Override
	protected void onPause() {
		cameraManager.release();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(Bitmap frame) {
		ivPreview.setImageBitmap(frame);
		String content = decode(frame);
		if (content == null) {
			// 当前画面没有二维码，继续取下一帧
			cameraManager.requestPreviewFrame(this);
		} else if (content.startsWith(MyBitmapUtil.QRCODE_PREFIX)) {
			ShopperInfor infor = new ShopperInfor();
			// The id is everything after the prefix, and it is the only field set on the
			// ShopperInfor that is passed on.
			infor.setId(content.substring(MyBitmapUtil.QRCODE_PREFIX.length()));
			Bundle bundle = new Bundle();
			bundle.putSerializable("ShopperInfor", infor);
			ViewUtils.startActivity(getActivity(), ShopperHomeActivity.class, bundle);
			finish();
		} else {
			showToast("不是店铺二维码");
			finish();
		}
	}

	/**
	 * 识别一帧中的二维码，没有则返回 null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// Copies the frame as ARGB ints row by row, with the stride equal to the width, for the
		// ZXing luminance source.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			// A frame with no code is reported as null, so onPreviewFrame asks for another frame.
			return null;
		}
	}
}
