/*
 * Keeps samples in a fixed array used as a sliding window: count grows to MAX_POINTS, and after
 * that each new value shifts the rest left. onDraw maps the sample index to x across the width and
 * the value to y, with maxValue at the top and 0 at the bottom.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实时压力图: setPressure 记下最新的压力值, 重绘时画出最近 MAX_POINTS 个值的曲线和当前数值。
 * 纵轴按已收到的最大值缩放。
 */
public class DrawChart extends View {
	private static final int MAX_POINTS = 100;

	private final int[] values = new int[MAX_POINTS];
	private int count = 0;
	/**
	 * Starts at 1 so onDraw never divides by zero; it only grows, so one large spike sets the
	 * scale for good.
	 */
	private int maxValue = 1;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DrawChart(Context context) {
		this(context, null);
	}

	public DrawChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(0x29, 0x8E, 0xE8));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Stores the value without invalidating; it appears on the view's next redraw.
	 */
	public void setPressure(int pressure) {
		if (count == MAX_POINTS) {
			// At 100 values, the oldest is dropped by shifting indices 1..99 down to 0..98, which
			// frees the last slot.
			System.arraycopy(values, 1, values, 0, MAX_POINTS - 1);
			count--;
		}
		values[count++] = pressure;
		maxValue = Math.max(maxValue, pressure);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count == 0) {
			return;
		}
		float w = getWidth();
		float h = getHeight();
		path.reset();
		for (int i = 0; i < count; i++) {
			// The step is fixed at width / 99, so a partial window starts at the left edge, e.g.
			// 50 values reach x = 49/99 of the width.
			float x = w * i / (MAX_POINTS - 1);
			// A value equal to maxValue sits at y = 0, the top; a 0 sits at y = h.
			float y = h - h * values[i] / maxValue;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);
		// The latest value is drawn at the top left, with its baseline one text size down so the
		// digits fit inside the view.
		canvas.drawText(String.valueOf(values[count - 1]), 0, textPaint.getTextSize(), textPaint);
	}
}
