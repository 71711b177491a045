/*
 * On each timer tick, sends one step of a four-step cycle, (500, 5), (100, 0), (1000, 0), (100,
 * 0), and then starts again at the first.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class ShortRhythmTask extends TimerTask {
    final CourseFragment controller;
    /**
     * count % 4 selects the step; only run changes it.
     */
    int count = 0;

    ShortRhythmTask(CourseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (count % 4 == 0) {
            controller.sendMassageCommand(500, 5);
        } else if (count % 4 == 1) {
            controller.sendMassageCommand(100, 0);
        } else if (count % 4 == 2) {
            controller.sendMassageCommand(1000, 0);
        } else if (count % 4 == 3) {
            controller.sendMassageCommand(100, 0);
        }
        count++;
    }

}
