/*
 * Produces a two-second rhythm on the 500 ms schedule from startPattern. Tick 0 sends a 500 ms
 * pulse at rate 5, and ticks 1 to 3 send rate 0, which sends strength 0.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class PatternTask extends TimerTask {
    final CourseFragment2 fragment;
    /**
     * With progress 40, tick 0 sends 130, and ticks 1, 2 and 3 send 0 before tick 4 repeats the
     * burst.
     */
    int tick = 0;

    PatternTask(CourseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (tick % 4 == 0) {
            fragment.sendIntensity(500, 5);
        } else if (tick % 4 == 1) {
            fragment.sendIntensity(100, 0);
        } else if (tick % 4 == 2) {
            fragment.sendIntensity(1000, 0);
        } else if (tick % 4 == 3) {
            fragment.sendIntensity(100, 0);
        }
        ++tick;
    }

}
