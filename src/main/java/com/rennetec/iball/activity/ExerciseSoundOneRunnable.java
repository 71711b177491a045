/*
 * Runnable that sets the Bluetooth service from ApplicationManager to mode 1. It never uses the
 * activity reference it holds.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class ExerciseSoundOneRunnable implements Runnable {
    final HowExerciseActivity activity;

    ExerciseSoundOneRunnable(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void run() {
        ApplicationManager.getBluetoothService().setMode(1);
    }
}
