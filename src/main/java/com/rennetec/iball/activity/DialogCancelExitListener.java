/*
 * When its button is pressed, this listener cancels its dialog and then finishes the
 * HowExerciseActivity.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelExitListener implements View.OnClickListener {
    final HowExerciseActivity activity;
    final Dialog dialog;

    DialogCancelExitListener(HowExerciseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.activity.finish();
    }
}
