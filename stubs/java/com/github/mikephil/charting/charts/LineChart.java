/* Stand-in for MPAndroidChart 2's LineChart (com.github.mikephil.charting, not served): not the renderer, a plain
 * view that keeps the data and settings it is given and draws each set as lines between its points, filled below
 * where the set asks for it, over the visible x range, with the enabled axes, grid lines and the description. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A plain View with no touch handling, so it cannot be dragged, zoomed or tapped to highlight as
 * the MPAndroidChart chart can.
 */
public class LineChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XAxis xAxis = new XAxis();
	private final YAxis axisRight = new YAxis();
	private LineData data;
	private String description = "Description";
	private boolean drawGridBackground = true;
	private float visibleXRange, viewX;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
	}

	public void setVisibleXRangeMaximum(float maxXRange) {
		visibleXRange = maxXRange;
		invalidate();
	}

	/** Scrolls so that xIndex is the left edge, as far as the data reaches. */
	public void moveViewToX(float xIndex) {
		viewX = xIndex;
		invalidate();
	}

	/**
	 * Draws only lines, fills, axis lines, x grid lines and the description; unlike MPAndroidChart
	 * it draws no circles at entries, no value labels, no cubic curves, no legend, no axis labels
	 * and no highlight.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		if (drawGridBackground) {
			canvas.drawColor(Color.rgb(240, 240, 240));
		}
		paint.setPathEffect(null);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		float axisY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? h - 1 : 0;
		canvas.drawLine(0, axisY, w, axisY, paint);
		canvas.drawLine(0, 0, 0, h, paint);
		if (axisRight.isEnabled()) {
			canvas.drawLine(w - 1, 0, w - 1, h, paint);
		}
		if (description != null && description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, w - 4, h - 4, paint);
		}
		if (data == null) {
			return;
		}
		int count = data.getXValCount();
		float range = visibleXRange > 0 ? Math.min(visibleXRange, count) : count;
		float left = Math.max(0, Math.min(viewX, count - range));
		float min = 0, max = 0;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		float sx = w / Math.max(1, range - 1), sy = (h - 2) / Math.max(1, max - min);
		for (int i = (int) Math.ceil(left); xAxis.isDrawGridLinesEnabled() && i <= left + range; i++) {
			canvas.drawLine((i - left) * sx, 0, (i - left) * sx, h, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			boolean first = true;
			float firstX = 0, lastX = 0;
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() >= left - 1 && e.getXIndex() <= left + range) {
					float x = (e.getXIndex() - left) * sx, y = h - 1 - (e.getVal() - min) * sy;
					if (first) {
						path.moveTo(x, y);
						firstX = x;
					} else {
						path.lineTo(x, y);
					}
					lastX = x;
					first = false;
				}
			}
			if (set.isDrawFilledEnabled() && !first) { // the area under the line, down to the bottom
				Path area = new Path(path);
				area.lineTo(lastX, h - 1);
				area.lineTo(firstX, h - 1);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getFillColor());
				paint.setAlpha(set.getFillAlpha());
				canvas.drawPath(area, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth());
			paint.setPathEffect(set.getDashPathEffect());
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
