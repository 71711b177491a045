/*
 * Next button of the birth question: without an answer it shows a toast and stays; the string
 * "true" goes to page 2, "false" skips to page 4, and any other value does nothing.
 */
package com.rennetec.iball.activity;

import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;

class ChoiceNextClickListener implements View.OnClickListener {
	BearQuestionnaireActivity activity;
	ChoiceNextClickListener(BearQuestionnaireActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.isBirth == null) {
			Toast.makeText(activity.context, R.string.shengyu_select_error, Toast.LENGTH_SHORT).show();;
			return;
		} else if (activity.isBirth.equals("true")) {
			activity.pager.setCurrentItem(2);
		} else if (activity.isBirth.equals("false")) {
			activity.pager.setCurrentItem(4);
		}
	}
}
