/*
 * Links the touch indicator to the strength bar. It reports {max, progress}, such as {99, 40}, and
 * posts each new value through ProgressUpdater, so the bar is always changed on the UI thread.
 */
package com.rennetec.iball.course;

import android.view.View;

import com.rennetec.iball.utils.TouchIndicatorListener;

class SeekBarBinding implements TouchIndicatorListener.IndicatorCallback {
    final CourseFragment2 fragment;

    SeekBarBinding(CourseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(View view, float value) {
        fragment.getActivity().runOnUiThread(new ProgressUpdater(this, value));
    }

    @Override
    public float[] getIndicatorValues() {
        return new float[]{fragment.strengthSeekBar.getMax(),
                fragment.strengthSeekBar.getProgress()};
    }
}
