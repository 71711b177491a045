/*
 * Next button of the birth time and birth way page: it checks time first, then way, showing the
 * matching toast and staying if either is missing, and otherwise moves to page 4.
 */
package com.rennetec.iball.activity;

import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;

class TimeWaysNextClickListener implements View.OnClickListener {
	BearQuestionnaireActivity activity;
	TimeWaysNextClickListener(BearQuestionnaireActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.birthTime == null) {
			Toast.makeText(activity.context, R.string.shengyu_time_error, Toast.LENGTH_SHORT).show();;
			return;
		} else if (activity.birthWay == null) {
			Toast.makeText(activity.context, R.string.shengyu_ways_error, Toast.LENGTH_SHORT).show();;
			return;
		}

		activity.pager.setCurrentItem(4);
	}
}
