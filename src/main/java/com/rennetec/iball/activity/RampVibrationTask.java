/*
 * Mode 4 timer task that runs a four-tick cycle, stepping the rate up through 4, 6, 8 and 10 and
 * back to 4, each as a 600 ms burst.
 */
package com.rennetec.iball.activity;

import java.util.TimerTask;

/***
 * 模式四.阶跃震动
 */
class RampVibrationTask extends TimerTask {

    final MassageActivity activity;

    int step = 0;

    RampVibrationTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // With base strength 26 the cycle sends 104, 156, 208 and 260, repeating every 2 s at the
        // 500 ms period.
        if (step % 4 == 0) {
            activity.sendVibration(600, 4);
        } else if (step % 4 == 1) {
            activity.sendVibration(600, 6);
        } else if (step % 4 == 2) {
            activity.sendVibration(600, 8);
        } else if (step % 4 == 3) {
            activity.sendVibration(600, 10);
        }

        step++;
    }
}
