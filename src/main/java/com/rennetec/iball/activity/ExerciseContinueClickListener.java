/*
 * Resume handler for the exercise pause dialog: it restarts audio and the countdown timer, sets
 * the shared static running flag, clears exitRequested and closes the dialog.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class ExerciseContinueClickListener implements View.OnClickListener {
    final HowExerciseActivity activity;
    final Dialog dialog;

    ExerciseContinueClickListener(HowExerciseActivity exerciseActivity, Dialog dialog) {
        this.activity = exerciseActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The null checks let the resume go through even if the audio player or timer was never
        // created.
        if (this.activity.audioPlayer != null) {
            this.activity.audioPlayer.play();
        }
        if (this.activity.timer != null) {
            this.activity.timer.recoverTimer();
        }
        HowExerciseActivity.running = true;
        this.activity.exitRequested = false;
        this.dialog.cancel();
    }
}
