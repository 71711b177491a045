/*
 * Holds a pressure summary: a max, an average, a time and a pressure value.
 */
package com.rennetec.iball.entity;

public class PressureInfo {
	private int max;
	private int aver;
	/**
	 * time and pressureValue are package-private, so code in this package can bypass the
	 * accessors.
	 */
	long time;


	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getAver() {
		return aver;
	}

	public void setAver(int aver) {
		this.aver = aver;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	int pressureValue;

	public int getPressureValue() {
		return pressureValue;
	}

	public void setPressureValue(int pressureValue) {
		this.pressureValue = pressureValue;
	}
}
