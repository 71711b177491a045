package com.rennetec.iball.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	AeraListActivity activity;

	RefreshHandler(AeraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.returnResult();
	};
}
