/*
 * Stand-in for the device camera; there is no camera here. What the lens sees is the image file
 * (PNG or JPEG) named by the system property FRAME_PROPERTY, read again for every frame, so
 * changing the file or the property points the camera at something else. open() fails when no
 * such file exists. requestPreviewFrame hands the next frame to the callback on the main thread
 * one frame interval later, once per request, like a one-shot preview callback.
 */
package com.melletor.zuoden.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class CameraManager {
	public static final String FRAME_PROPERTY = "zuoden.camera.frame";
	private static final long FRAME_INTERVAL = 200;

	public interface PreviewCallback {
		void onPreviewFrame(Bitmap frame);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean open() {
		String path = System.getProperty(FRAME_PROPERTY);
		return path != null && new File(path).isFile();
	}

	public void requestPreviewFrame(final PreviewCallback callback) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = BitmapFactory.decodeFile(System.getProperty(FRAME_PROPERTY, ""));
				// An unreadable frame is dropped and the next one is taken, as a camera would.
				if (frame != null) {
					callback.onPreviewFrame(frame);
				} else {
					handler.postDelayed(this, FRAME_INTERVAL);
				}
			}
		}, FRAME_INTERVAL);
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
	}
}
