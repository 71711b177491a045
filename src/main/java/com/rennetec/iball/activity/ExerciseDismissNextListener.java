/*
 * Dialog button handler that dismisses the dialog, stops the current audio and calls
 * restartCountdown. Unlike the continue handler, it needs audioPlayer to be non-null.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class ExerciseDismissNextListener implements DialogInterface.OnClickListener {
    final HowExerciseActivity activity;

    ExerciseDismissNextListener(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.audioPlayer.stop();
        this.activity.restartCountdown();
    }
}
