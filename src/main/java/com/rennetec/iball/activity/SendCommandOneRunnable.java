/*
 * Runnable that calls setMode(1) on the shared Bluetooth service whenever it is run.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class SendCommandOneRunnable implements Runnable {
	AssessmentActivity activity;
	SendCommandOneRunnable(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		ApplicationManager.getBluetoothService().setMode(1);
	}
}
