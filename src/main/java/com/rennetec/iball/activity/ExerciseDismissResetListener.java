/*
 * Dialog button handler that dismisses the dialog, stops the current audio and calls replayGuide.
 * It needs audioPlayer to be non-null when the button is pressed.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class ExerciseDismissResetListener implements DialogInterface.OnClickListener {
    final HowExerciseActivity activity;

    ExerciseDismissResetListener(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.audioPlayer.stop();
        this.activity.replayGuide();
    }
}
