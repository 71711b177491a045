package com.rennetec.iball.activity;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	
	final AssesActivity2 activity;
	
	ExitDialogClickListener(AssesActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        activity.startExplosiveCue();
    }
}
