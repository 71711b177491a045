/*
 * UI step that sets the static running flag, shows the shoujin label with the number 2, plays
 * 14.mp3, shows shell_frap and starts a 2-second countdown; TimerTextUpdater then overwrites the 2
 * on each tick.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ExerciseShoujinRunnable implements Runnable {
    final HowExerciseActivity activity;

    ExerciseShoujinRunnable(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void run() {
        HowExerciseActivity.running = true;
        this.activity.countdownText.setText(R.string.shoujin);
        this.activity.countdownNumber.setText("2");
        this.activity.playAudio("14.mp3");
        this.activity.shellImage.setImageResource(R.mipmap.shell_frap);
        this.activity.startCountdown(2L);
    }
}
