/*
 * Mode 2 timer task that runs a twelve-tick cycle of 600 ms bursts. It rises and falls through
 * rates 3, 4, 5, 4 and 3, peaks at 6, then holds at 5 for six ticks.
 */
package com.rennetec.iball.activity;

import java.util.TimerTask;

/***
 * 模式2. 波形震动
 */
class WaveVibrationTask extends TimerTask {

    final MassageActivity activity;

    int step = 0;

    WaveVibrationTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // At the 500 ms period the cycle repeats every 6 s. With base strength 26 it sends 78,
        // 104, 130, 104, 78, then 156, then 130 six times.
        if (step % 12 == 0) {
            activity.sendVibration(600, 3);
        } else if (step % 12 == 1) {
            activity.sendVibration(600, 4);
        } else if (step % 12 == 2) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 3) {
            activity.sendVibration(600, 4);
        } else if (step % 12 == 4) {
            activity.sendVibration(600, 3);
        } else if (step % 12 == 5) {
            activity.sendVibration(600, 6);
        } else if (step % 12 == 6) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 7) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 8) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 9) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 10) {
            activity.sendVibration(600, 5);
        } else if (step % 12 == 11) {
            activity.sendVibration(600, 5);
        }

        step++;
    }
}
