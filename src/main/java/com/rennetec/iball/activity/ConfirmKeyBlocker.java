/*
 * Dialog key listener that reports every key as handled, so Back and every other key leave the
 * dialog untouched.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConfirmKeyBlocker implements DialogInterface.OnKeyListener {
	AssessmentActivity activity;
	ConfirmKeyBlocker(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
