/*
 * Next button on the age page of the questionnaire: it shows a short toast and stays put until an
 * age range is chosen, and otherwise moves the pager to page 1.
 */
package com.rennetec.iball.activity;

import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;

class AgeNextClickListener implements View.OnClickListener {
	BearQuestionnaireActivity activity;
	AgeNextClickListener(BearQuestionnaireActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.ageRange == null) {
			Toast.makeText(activity.context, R.string.age_select_error, Toast.LENGTH_SHORT).show();;
			return;
		}
		activity.pager.setCurrentItem(1);
	}
}
