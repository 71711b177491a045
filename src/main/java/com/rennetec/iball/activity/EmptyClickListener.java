/*
 * Dialog button handler with an empty body; clicking it only closes the dialog in the standard
 * way.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	AssessResultActivity activity;
	EmptyClickListener(AssessResultActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
