/*
 * Click listener that opens HowExerciseActivity and finishes PrepareBeforeUseActivity, so back
 * from the exercise guide does not return to the preparation screen.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.view.View;

class StartExerciseClickListener implements View.OnClickListener {

    final PrepareBeforeUseActivity activity;

    StartExerciseClickListener(PrepareBeforeUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, HowExerciseActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
