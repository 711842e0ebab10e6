/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view. The corner radii
 * come from the roundWidth and roundHeight attributes and fall back to 5dp, converted to pixels,
 * when an attribute is absent.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.StringUtils;

/**
 * 圆角图片，圆角大小由roundWidth、roundHeight指定（默认5dp）
 */
public class RoundAngleImageView extends ImageView {

	private int roundWidth = 0;
	private int roundHeight = 0;
	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int round = StringUtils.dip2px(context, 5);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, round);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, round);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		// roundWidth and roundHeight are the x and y radii of each corner oval, so unequal values
		// give elliptical corners.
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// Save and restore limit the clip to the ImageView's own drawing; nothing drawn after
		// restore is clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
