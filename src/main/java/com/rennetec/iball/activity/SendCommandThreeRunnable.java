/*
 * Runnable that calls setMode(3) on the shared Bluetooth service whenever it is run.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class SendCommandThreeRunnable implements Runnable {
	AssessmentActivity activity;
	SendCommandThreeRunnable(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		ApplicationManager.getBluetoothService().setMode(3);
	}
}
