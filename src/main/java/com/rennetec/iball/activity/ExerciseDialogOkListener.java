/*
 * Dialog button handler that dismisses the dialog, opens AssessIntroPageActivity2, and finishes
 * the current exercise screen.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ExerciseDialogOkListener implements DialogInterface.OnClickListener {
    final HowExerciseActivity activity;

    ExerciseDialogOkListener(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, AssessIntroPageActivity2.class));
        this.activity.finish();
    }
}
