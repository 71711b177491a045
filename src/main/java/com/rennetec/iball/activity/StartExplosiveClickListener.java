/*
 * Dismisses the dialog, whichever button was pressed, then starts the activity's explosive cue, so
 * the cue begins with the dialog already closed.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;

class StartExplosiveClickListener implements DialogInterface.OnClickListener {
	
	final AssesActivity2 activity;
	
	StartExplosiveClickListener(AssesActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        activity.startExplosiveCue();
    }
}
