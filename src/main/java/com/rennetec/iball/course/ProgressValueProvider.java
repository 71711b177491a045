/*
 * Adapts the fragment's strength seek bar to TouchIndicatorListener. It reports the bar's max and
 * current position as a two-element array in that order, and posts each value change to the UI
 * thread inside a ProgressRunnable.
 */
package com.rennetec.iball.course;

import android.view.View;

import com.rennetec.iball.utils.TouchIndicatorListener;

class ProgressValueProvider implements TouchIndicatorListener.IndicatorCallback {

	final CourseFragment courseFragment;

	ProgressValueProvider(CourseFragment courseFragment) {

		this.courseFragment = courseFragment;

	}

	@Override
	public void onValueChanged(View anchor, float value) {
		this.courseFragment.getActivity().runOnUiThread(new ProgressRunnable(this,value));

	}

	@Override
	public float[] getIndicatorValues() {
		return new float[] { courseFragment.seekBarStrength.getMax(), courseFragment.seekBarStrength.getProgress() };

	}

}
