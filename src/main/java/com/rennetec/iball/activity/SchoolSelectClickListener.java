/*
 * Dialog choice handler that sends the assessment data to ApiUrls.SET_SCHOOL_URL for the stored
 * gameType, whichever item was picked.
 */
package com.rennetec.iball.activity;

import android.content.DialogInterface;
import com.rennetec.iball.network.ApiUrls;

class SchoolSelectClickListener implements DialogInterface.OnClickListener {
	AssessResultActivity activity;
	int gameType;
	SchoolSelectClickListener(AssessResultActivity activity, int gameType) {
		this.activity = activity;
		this.gameType = gameType;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = ApiUrls.SET_SCHOOL_URL;
		activity.sendAssessData(url, gameType);
	}
}
