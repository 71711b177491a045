/*
 * UI-thread runnable that writes the seconds left from a countdown tick into the activity's
 * countdownNumber view as plain decimal text.
 */
package com.rennetec.iball.activity;

class TimerTextUpdater implements Runnable {
    final ExerciseTimerCallback callback;
    final long seconds;

    TimerTextUpdater(ExerciseTimerCallback exerciseTimerCallback, long seconds) {
        this.callback = exerciseTimerCallback;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        this.callback.activity.countdownNumber.setText("" + this.seconds);
    }
}
