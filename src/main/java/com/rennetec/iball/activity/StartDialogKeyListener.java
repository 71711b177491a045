/*
 * Key listener that returns true for every key, so the start dialog consumes all keys, back
 * included, and stays open.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StartDialogKeyListener implements DialogInterface.OnKeyListener {
    final HowExerciseActivity activity;

    StartDialogKeyListener(HowExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
