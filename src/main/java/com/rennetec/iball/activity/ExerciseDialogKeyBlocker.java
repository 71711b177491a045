/*
 * Key listener that returns true for every key on a HowExerciseActivity dialog, consuming back and
 * other keys so the dialog stays open.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExerciseDialogKeyBlocker implements DialogInterface.OnKeyListener {
    final HowExerciseActivity activity;

    ExerciseDialogKeyBlocker(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return true;
    }
}
