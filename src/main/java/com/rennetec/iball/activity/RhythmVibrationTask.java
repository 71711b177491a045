/*
 * Mode 3 timer task that runs a four-tick cycle: one 500 ms burst at rate 5, then three zero-rate
 * sends of 100, 1000 and 100 ms.
 */
package com.rennetec.iball.activity;

import java.util.TimerTask;

/***
 * 模式3. 间歇性震动
 */
class RhythmVibrationTask extends TimerTask {

    final MassageActivity activity;

    int step = 0;

    RhythmVibrationTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ticks stay 500 ms apart whatever duration is sent, so one burst goes out every 2 s.
        if (step % 4 == 0) {
            activity.sendVibration(500, 5);
        } else if (step % 4 == 1) {
            activity.sendVibration(100, 0);
        } else if (step % 4 == 2) {
            activity.sendVibration(1000, 0);
        } else if (step % 4 == 3) {
            activity.sendVibration(100, 0);
        }
        step++;
    }
}
