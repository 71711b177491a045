package com.rennetec.iball.activity;

class TimerTextUpdater implements Runnable {
    final ExerciseTimerCallback callback;
    final long seconds;

    TimerTextUpdater(ExerciseTimerCallback exerciseTimerCallback, long j) {
        this.callback = exerciseTimerCallback;
        this.seconds = j;
    }

    @Override
    public void run() {
        this.callback.activity.countdownNumber.setText("" + this.seconds);
    }
}
