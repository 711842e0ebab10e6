/*
 * Draws a ring progress indicator: a full track circle in the spacebar colour, an arc sized by
 * progress over max that starts at twelve o'clock, and the percentage text centred inside. setMax
 * and setProgress only store the value and invalidate, so all drawing happens in onDraw.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melletor.zuoden.R;
import com.melletor.zuoden.utils.basic.StringUtils;

/**
 * 环形进度条，中间显示百分比
 */
public class RateTextCircularProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	/**
	 * Stroke width in pixels, converted from 4dp at construction.
	 */
	private int ringWidth = 0;

	public RateTextCircularProgressBar(Context context) {
		this(context, null);
	}

	public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = StringUtils.dip2px(context, 4);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.sub_text_size));
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its path, so insetting the oval by half the width keeps the ring
		// inside the view bounds.
		float half = ringWidth / 2f;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(getResources().getColor(R.color.spacebar));
		canvas.drawArc(rect, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.text_blue_on));
		// -90 degrees is the top, and the sweep is proportional: progress 25 of max 100 gives 90
		// degrees, a clockwise quarter.
		canvas.drawArc(rect, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		// The baseline is moved by half of descent plus ascent (ascent is negative), so the glyphs
		// sit vertically centred on the middle of the view.
		canvas.drawText(StringUtils.getProgress(progress, max) + "%", getWidth() / 2f,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
