/*
 * Shows the image fitted and centred until a pinch begins. onScale then copies the current fit
 * matrix, switches to the MATRIX scale type and scales around the pinch focus, capped so the total
 * zoom never exceeds four. One-finger moves pan only in MATRIX mode. Zooming back to one or below
 * restores FIT_CENTER, which recentres the image. lastX and lastY are shared by all touch events
 * and hold the reference point for the next pan delta.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1到4倍）、放大后可拖动的图片；缩回原大小时恢复居中显示
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector scaleDetector = null;
	private Matrix matrix = new Matrix();
	/**
	 * Cumulative zoom relative to the fitted image; 1 means FIT_CENTER.
	 */
	private float scale = 1f;
	private float lastX = 0;
	private float lastY = 0;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Index of the pointer whose position becomes the next pan origin; normally the first
		// pointer.
		int index = 0;
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// 抬起的手指不再作为拖动的起点
			index = event.getActionIndex() == 0 ? 1 : 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& getScaleType() == ScaleType.MATRIX) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// Updated after every event, including DOWN, so each MOVE translates only by the distance
		// since the previous event.
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Here getImageMatrix still holds the FIT_CENTER transform, so zooming starts from the
			// displayed size instead of jumping.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Caps the factor at what reaches MAX_SCALE. Example: at scale 3 a pinch of 1.5 gives
		// min(1.5, 4/3) = 1.33, so scale ends at exactly 4.
		float factor = Math.min(detector.getScaleFactor(), MAX_SCALE / scale);
		scale *= factor;
		if (scale <= 1f) {
			scale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(matrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
