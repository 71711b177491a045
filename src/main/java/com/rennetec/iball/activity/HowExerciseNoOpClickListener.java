/*
 * Click listener whose onClick does nothing; attaching it gives a view a click handler that has no
 * effect on the activity.
 */
package com.rennetec.iball.activity;

import android.view.View;

class HowExerciseNoOpClickListener implements View.OnClickListener {
    final HowExerciseActivity activity;

    HowExerciseNoOpClickListener(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
