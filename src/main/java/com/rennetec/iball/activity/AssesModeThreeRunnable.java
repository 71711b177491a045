/*
 * Runnable that sets the Bluetooth service obtained from ApplicationManager to mode 3 when it
 * runs.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class AssesModeThreeRunnable implements Runnable
{
	final AssesActivity	activity;

	AssesModeThreeRunnable(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ApplicationManager.getBluetoothService().setMode(3);
	}
}
