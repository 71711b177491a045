/*
 * Click handler that clears the activity's exitRequested flag, cancels the given dialog and then
 * finishes the activity, closing both with one tap.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
	
	final Dialog dialog;
	final AssesActivity2 activity;
	
	DismissAndFinishListener(AssesActivity2 activity, Dialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitRequested = false;
		dialog.cancel();
		activity.finish();
	}
}
