/*
 * Exit handler for the pause dialog: it clears the static running flag shared by all
 * HowExerciseActivity code, resets exitRequested, then cancels the dialog and finishes the
 * activity.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class ExerciseExitClickListener implements View.OnClickListener {
    final HowExerciseActivity activity;
    final Dialog dialog;

    ExerciseExitClickListener(HowExerciseActivity exerciseActivity, Dialog dialog) {
        this.activity = exerciseActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        HowExerciseActivity.running = false;
        this.activity.exitRequested = false;
        this.dialog.cancel();
        this.activity.finish();
    }
}
