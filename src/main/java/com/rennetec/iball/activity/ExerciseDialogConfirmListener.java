/*
 * Positive-button handler for the exercise dialog: it stops the audio, dismisses the dialog, then
 * restarts the countdown with the step.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class ExerciseDialogConfirmListener implements DialogInterface.OnClickListener {
    final HowExerciseActivity activity;

    ExerciseDialogConfirmListener(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.audioPlayer.stop();
        dialog.dismiss();
        this.activity.restartCountdownWithStep();
    }
}
