/*
 * When its button is pressed, this listener cancels the dialog, stops the activity's audio player
 * and restarts the countdown, in that order.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelContinueListener implements View.OnClickListener {
    final HowExerciseActivity activity;
    final Dialog dialog;

    DialogCancelContinueListener(HowExerciseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.activity.audioPlayer.stop();
        this.activity.restartCountdown();
    }
}
