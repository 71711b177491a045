/*
 * Dialog button that clears the pause flag so PressureTimerTask and the pressure receiver act
 * again, shows the pause icon, and cancels the dialog.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

import com.rennetec.iball.R;

class ResumeDialogClickListener implements View.OnClickListener {
	AssessmentActivity activity;
	Dialog dialog;

	ResumeDialogClickListener(AssessmentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.paused = false;
		activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_pause);
		dialog.cancel();
	}
}
