/* Stand-in for MPAndroidChart 2's LineDataSet (com.github.mikephil.charting, not served): the entries of one line
 * and the looks it is given; the stand-in chart draws its line in colour, width and dash, and its fill. */
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	/**
	 * fillAlpha starts at 0 here, so a filled set shows no fill until setFillAlpha is called;
	 * MPAndroidChart starts it at 85.
	 */
	private int color = Color.BLACK, circleColor, fillColor, fillAlpha;
	private float lineWidth = 1, circleSize, valueTextSize;
	private DashPathEffect dashPathEffect, highlightDashPathEffect;
	/**
	 * Circle, value text, cubic and highlight settings are kept but never read, so they change
	 * nothing on screen, unlike MPAndroidChart.
	 */
	private boolean drawCircleHole, drawValues = true, drawFilled, drawCubic, highlightEnabled = true;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = new ArrayList<Entry>(yVals);
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
		highlightDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public DashPathEffect getDashPathEffect() {
		return dashPathEffect;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public void setDrawCircleHole(boolean drawCircleHole) {
		this.drawCircleHole = drawCircleHole;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setDrawCubic(boolean drawCubic) {
		this.drawCubic = drawCubic;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}
}
