package com.rennetec.iball.activity;

import android.content.DialogInterface;

class SchoolSelectClickListener implements DialogInterface.OnClickListener {
	AssessResultActivity activity;
	int schoolType;
	SchoolSelectClickListener(AssessResultActivity activity, int schoolType) {
		this.activity = activity;
		this.schoolType = schoolType;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = "http://server.example/exercise/SetMySchool/";
		activity.sendAssessData(url, schoolType);
	}
}
