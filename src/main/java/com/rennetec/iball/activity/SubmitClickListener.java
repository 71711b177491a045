/*
 * Final questionnaire button: it calls submitAnswers and then finishes the screen, with no check
 * of the answers first.
 */
package com.rennetec.iball.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	BearQuestionnaireActivity activity;
	SubmitClickListener(BearQuestionnaireActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.submitAnswers();
		activity.finish();
	}
}
