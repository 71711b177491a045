/*
 * Runnable that sets the Bluetooth service from ApplicationManager to mode 3. It never uses the
 * activity reference it holds.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class ExerciseSoundThreeRunnable implements Runnable {
    final HowExerciseActivity activity;

    ExerciseSoundThreeRunnable(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void run() {
        ApplicationManager.getBluetoothService().setMode(3);
    }
}
