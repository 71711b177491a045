/*
 * Dialog key listener that returns true for every key, so the dialog treats all keys, back
 * included, as handled and none of them close it.
 */
package com.rennetec.iball.course;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {

    final ExerciseFragment owner;

    ConsumeKeyListener(ExerciseFragment owner) {
        this.owner = owner;
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
	
}
