/*
 * UI step that sets running, shows the jinshoujin label with the number 6, plays 08.mp3, starts a
 * 6-second countdown and then switches the image to shell_frap.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ExerciseStartRunnable implements Runnable {
    final HowExerciseActivity activity;

    ExerciseStartRunnable(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void run() {
        HowExerciseActivity.running = true;
        this.activity.countdownText.setText(R.string.jinshoujin);
        this.activity.countdownNumber.setText("6");
        this.activity.playAudio("08.mp3");
        this.activity.startCountdown(6L);
        this.activity.shellImage.setImageResource(R.mipmap.shell_frap);
    }
}
