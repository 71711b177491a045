/*
 * Dialog button that cancels the dialog, calls uploadExerciseData and then finishes the assessment
 * screen, in that order.
 */
package com.rennetec.iball.activity;

import android.app.Dialog;
import android.view.View;

class SaveAndExitClickListener implements View.OnClickListener {
	AssessmentActivity activity;
	Dialog dialog;

	SaveAndExitClickListener(AssessmentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		activity.uploadExerciseData();
		activity.finish();
	}
}
