/*
 * Runnable that, when run, switches the shared Bluetooth service to mode 3.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class ApplyMode3Task implements Runnable {
	
	final AssesActivity2 activity;
	
	ApplyMode3Task(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApplicationManager.getBluetoothService().setMode(3);
	}
}
