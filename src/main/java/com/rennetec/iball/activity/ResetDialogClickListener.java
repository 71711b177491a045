/*
 * Dialog button that resumes the session and uploads the exercise data. If the timer is not
 * active, remaining time and the repeat, contract and reset labels are first restored to their
 * configured values; if it is active, the pause icon is shown again because the countdown
 * continues.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

import com.rennetec.iball.R;

class ResetDialogClickListener implements View.OnClickListener {
	AssessmentActivity activity;
	Dialog dialog;

	ResetDialogClickListener(AssessmentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!activity.timerActive) {
			activity.remainingTime = activity.totalTime;
			activity.totalTimeText.setText(activity.getCurrentTime());
			activity.totalRepeatText.setText(activity.getCurrentRepeat(activity.repeatCount));

			activity.contractTimeText.setText(activity.getCurrentContraTime(activity.contractTime));
			activity.resetTimeText.setText(activity.getCurrentContraTime(activity.resetTime));
		}
		activity.paused = false;
		if (activity.timerActive)
			activity.playButton.setImageResource(R.mipmap.entrenamiento_libre_pause);
		dialog.cancel();

		activity.uploadExerciseData();
	}

}
