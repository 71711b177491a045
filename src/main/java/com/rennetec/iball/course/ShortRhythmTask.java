package com.rennetec.iball.course;

import java.util.TimerTask;

class ShortRhythmTask extends TimerTask {
    final CourseFragment controller;
    int count = 0;

    ShortRhythmTask(CourseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (count % 4 == 0) {
            CourseFragment.sendMassageCommand(controller, 500, 5);
        } else if (count % 4 == 1) {
            CourseFragment.sendMassageCommand(controller, 100, 0);
        } else if (count % 4 == 2) {
            CourseFragment.sendMassageCommand(controller, 1000, 0);
        } else if (count % 4 == 3) {
            CourseFragment.sendMassageCommand(controller, 100, 0);
        }
        count++;
    }

}
