/*
 * Sends the controller the same command, 600 and 5, on every tick, keeping no state between runs.
 */
package com.rennetec.iball.course;

import java.util.TimerTask;

class PulseTask extends TimerTask {
    final CourseFragment controller;

    PulseTask(CourseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.sendMassageCommand(600, 5);
    }

}
