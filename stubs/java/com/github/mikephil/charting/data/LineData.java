/* Stand-in for MPAndroidChart 2's LineData (com.github.mikephil.charting, not served): x labels and line sets. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

	private final List<String> xVals;
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = new ArrayList<String>(xVals);
		this.dataSets = new ArrayList<LineDataSet>(dataSets);
	}

	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	public void addXValue(String xVal) {
		xVals.add(xVal);
	}

	public int getXValCount() {
		return xVals.size();
	}

	/**
	 * Only appends, while the real LineData also recalculates its y range and counts.
	 */
	public void addEntry(Entry e, int dataSetIndex) {
		dataSets.get(dataSetIndex).getYVals().add(e);
	}
}
