/*
 * Key listener for the exercise screen. When the back key arrives, it closes the owner's popup and
 * reports the key handled, so back dismisses the popup instead of leaving the screen. Any other
 * key returns false and is passed on.
 */
package com.rennetec.iball.course;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final ExerciseFragment owner;

    BackKeyListener(ExerciseFragment owner) {
        this.owner = owner;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		Log.d("keyCode", "/" + keyCode);

		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("keyCode", "/" + keyCode);
                owner.dismissPopup();
                return true;
		}
		return false;
	}
}
