/*
 * UI step that shows the fangsong label with the number 6, plays 09.mp3, shows the shell_relax
 * image and starts a 6-second countdown. The 6 on screen matches the timer length.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class ExerciseRelaxRunnable implements Runnable {
    final HowExerciseActivity activity;

    ExerciseRelaxRunnable(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void run() {
        this.activity.countdownText.setText(R.string.fangsong);
        this.activity.countdownNumber.setText("6");
        this.activity.playAudio("09.mp3");
        this.activity.shellImage.setImageResource(R.mipmap.shell_relax);
        this.activity.startCountdown(6L);
    }
}
