/*
 * Feeds pressure broadcasts into HowExerciseActivity. Each ACTION_PRESS_CHANGED reading is logged.
 * While the activity's static running flag is set, the reading is shown and appended to the
 * activity's shared pressures list with its timestamp. Broadcasts with other actions match no case
 * and change nothing.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennetec.iball.entity.PressureInfo;

class ExercisePressureReceiver extends BroadcastReceiver {
    final HowExerciseActivity activity;

    ExercisePressureReceiver(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch(intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
                int power = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
                break;
            case "com.example.bluetooth.le.ACTION_PRESS_CHANGED":
                // A missing extra reads as pressure 0 and is stored like a real reading.
                int pressure = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
                // Every reading is logged, including those dropped below because running is off.
                Log.i("nelo", "presure...................... :" + pressure);
                // The timestamp is taken before the running check.
                long now = System.currentTimeMillis();
                // Samples are shown and stored only while HowExerciseActivity.running is set;
                // others are dropped.
                if (HowExerciseActivity.running) {
                    this.activity.showPressure(pressure);
                    PressureInfo info = new PressureInfo();
                    info.setPressureValue(pressure);
                    info.setTime(now);
                    // The list only grows here; each kept sample adds one PressureInfo, and
                    // nothing in this receiver clears it.
                    this.activity.pressures.add(info);
                }
        }

    }
}
