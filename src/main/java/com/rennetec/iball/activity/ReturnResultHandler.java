/*
 * Calls returnResult on the activity for every message, whatever it holds, on the looper of the
 * thread that created this handler.
 */
package com.rennetec.iball.activity;

import android.os.Handler;
import android.os.Message;

class ReturnResultHandler extends Handler {
	AeraListActivity activity;

	ReturnResultHandler(AeraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.returnResult();
	};
}
