/* Stand-in for MPAndroidChart 2's YAxis (com.github.mikephil.charting, not served): whether the axis is drawn. */
package com.github.mikephil.charting.components;

public class YAxis {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
