/*
 * Resumes a paused test from the dialog's continue button. It restarts the voice, marks playback
 * active, recovers the timer, clears the exit request and cancels the dialog.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class ContinueTestClickListener implements View.OnClickListener {
	
	final Dialog dialog;
	final AssesActivity2 activity;
	
	ContinueTestClickListener(AssesActivity2 activity, Dialog dialog) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.voicePlayer != null) activity.voicePlayer.play();
		activity.playbackActive = true;
		if(activity.exerciseTimer != null) {
			activity.exerciseTimer.recoverTimer();
		}
		activity.exitRequested = false;
		dialog.cancel();
	}
}
