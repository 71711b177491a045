/*
 * On each timer tick, sends the controller a command with 600 and a second value that steps
 * through 4, 6, 8, 10 and then repeats.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class GripTask extends TimerTask {
    final CourseFragment controller;

    GripTask(CourseFragment controller) {
        this.controller = controller;
    }

    /**
     * Counts runs; count % 4 picks the step, so the fifth run sends 4 again.
     */
    int count = 0;

    @Override
    public void run() {
        if (count % 4 == 0) {
            controller.sendMassageCommand(600, 4);
        } else if (count % 4 == 1) {
            controller.sendMassageCommand(600, 6);
        } else if (count % 4 == 2) {
            controller.sendMassageCommand(600, 8);
        } else if (count % 4 == 3) {
            controller.sendMassageCommand(600, 10);
        }
        count++;
    }

}
