/*
 * Key listener that returns true for every key. The dialog therefore consumes each key, including
 * back, and cannot be closed from the keyboard.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitDialogKeyListener implements DialogInterface.OnKeyListener {
    final HowExerciseActivity activity;

    ExitDialogKeyListener(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
