/*
 * Click handler for a HowExerciseActivity dialog button that cancels the dialog and then finishes
 * the activity, with no other change to the exercise state.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class ExerciseCancelFinishClickListener implements View.OnClickListener {
    final HowExerciseActivity activity;
    final Dialog dialog;

    ExerciseCancelFinishClickListener(HowExerciseActivity exerciseActivity, Dialog dialog) {
        this.activity = exerciseActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.activity.finish();
    }
}
