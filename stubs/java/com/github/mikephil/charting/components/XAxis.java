/* Stand-in for MPAndroidChart 2's XAxis (com.github.mikephil.charting, not served): where the x axis is drawn and
 * whether grid lines cross the chart at each x index. */
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		/**
		 * Only TOP and BOTTOM here; MPAndroidChart also has BOTH_SIDED and the inside positions.
		 */
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private boolean drawGridLines = true;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}
}
