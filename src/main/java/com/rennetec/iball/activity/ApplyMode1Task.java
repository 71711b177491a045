/*
 * Runnable that, when run, switches the shared Bluetooth service to mode 1.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class ApplyMode1Task implements Runnable {
	
	final AssesActivity2 activity;
	
	ApplyMode1Task(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApplicationManager.getBluetoothService().setMode(1);
	}
}
