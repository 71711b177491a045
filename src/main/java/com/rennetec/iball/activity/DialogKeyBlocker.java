/*
 * Consumes every key event sent to the dialog it is set on, including Back, so keys never dismiss
 * it.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyBlocker implements DialogInterface.OnKeyListener {
	AssessmentActivity activity;
	DialogKeyBlocker(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
