/*
 * On each timer tick, sends the controller a command whose first value is always 600 and whose
 * second value follows a twelve-step cycle: 3, 4, 5, 4, 3, 6, then 5 for six ticks.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class LongRhythmTask extends TimerTask {
    final CourseFragment controller;

    /**
     * Counts ticks so far; count % 12 selects the step, so tick 12 starts again at 3 and tick 17
     * sends 6.
     */
    int count = 0;

    LongRhythmTask(CourseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (count % 12 == 0) {
            controller.sendMassageCommand(600, 3);
        } else if (count % 12 == 1) {
            controller.sendMassageCommand(600, 4);
        } else if (count % 12 == 2) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 3) {
            controller.sendMassageCommand(600, 4);
        } else if (count % 12 == 4) {
            controller.sendMassageCommand(600, 3);
        } else if (count % 12 == 5) {
            controller.sendMassageCommand(600, 6);
        } else if (count % 12 == 6) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 7) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 8) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 9) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 10) {
            controller.sendMassageCommand(600, 5);
        } else if (count % 12 == 11) {
            controller.sendMassageCommand(600, 5);
        }
        // Incremented after sending, so the first run uses step 0.
        count++;
    }

}
