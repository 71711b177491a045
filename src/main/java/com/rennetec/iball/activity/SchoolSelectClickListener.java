package com.rennetec.iball.activity;

import android.content.DialogInterface;
import com.rennetec.iball.network.ApiUrls;

class SchoolSelectClickListener implements DialogInterface.OnClickListener {
	AssessResultActivity activity;
	int schoolType;
	SchoolSelectClickListener(AssessResultActivity activity, int schoolType) {
		this.activity = activity;
		this.schoolType = schoolType;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = ApiUrls.SET_SCHOOL_URL;
		activity.sendAssessData(url, schoolType);
	}
}
