package com.rennetec.iball.course;

import java.util.TimerTask;

class LongRhythmTask extends TimerTask {
    final CourseFragment controller;

    int count = 0;

    LongRhythmTask(CourseFragment controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (count % 12 == 0) {
            CourseFragment.sendMassageCommand(controller, 600, 3);
        } else if (count % 12 == 1) {
            CourseFragment.sendMassageCommand(controller, 600, 4);
        } else if (count % 12 == 2) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 3) {
            CourseFragment.sendMassageCommand(controller, 600, 4);
        } else if (count % 12 == 4) {
            CourseFragment.sendMassageCommand(controller, 600, 3);
        } else if (count % 12 == 5) {
            CourseFragment.sendMassageCommand(controller, 600, 6);
        } else if (count % 12 == 6) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 7) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 8) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 9) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 10) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        } else if (count % 12 == 11) {
            CourseFragment.sendMassageCommand(controller, 600, 5);
        }
        count++;
    }

}
