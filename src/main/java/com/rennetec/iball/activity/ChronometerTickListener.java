/*
 * Stops a HowExerciseActivity chronometer once it has run longer than the activity's startTime,
 * which is counted in seconds.
 */
package com.rennetec.iball.activity;

import android.os.SystemClock;
import android.widget.Chronometer;

class ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    final HowExerciseActivity activity;

    ChronometerTickListener(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // For example, with startTime 30 the chronometer stops on the first tick after 30000 ms
        // have passed since its base.
        if (SystemClock.elapsedRealtime() - chronometer.getBase() > this.activity.startTime * 1000L) {
            chronometer.stop();
        }

    }
}
