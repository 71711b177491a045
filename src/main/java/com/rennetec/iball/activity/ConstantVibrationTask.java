/*
 * Mode 1 timer task: on every tick it asks MassageActivity to send a 600 ms burst at a constant
 * rate of 5.
 */
package com.rennetec.iball.activity;

import java.util.TimerTask;

/***
 * 模式1，恒定震动
 */
class ConstantVibrationTask extends TimerTask {

    final MassageActivity activity;

    ConstantVibrationTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendVibration(600, 5);
    }
}
