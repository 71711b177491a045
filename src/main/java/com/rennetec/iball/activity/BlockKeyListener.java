/*
 * Dialog key listener that reports every key event as consumed, so keys such as back get no
 * default dialog handling.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockKeyListener implements DialogInterface.OnKeyListener {
	
	final AssesActivity2 activity;
	
	BlockKeyListener(AssesActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
