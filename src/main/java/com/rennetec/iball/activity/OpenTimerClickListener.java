/*
 * Dialog button that cancels the dialog, resets the assessment through resetState, and then opens
 * TimerActivity on top of the assessment screen.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class OpenTimerClickListener implements View.OnClickListener {
	AssessmentActivity activity;
	Dialog dialog;

	OpenTimerClickListener(AssessmentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.resetState();
		Intent timerIntent = new Intent(activity, TimerActivity.class);
		activity.startActivity(timerIntent);
	}
}
