/*
 * Heartbeat step: each run asks for 600 ms at rate 5, so progress 40 sends 130.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class PulseTask2 extends TimerTask {
    final CourseFragment2 fragment;

    PulseTask2(CourseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.sendIntensity(600, 5);
    }
}
