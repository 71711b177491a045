/*
 * Runnable that sets the Bluetooth service obtained from ApplicationManager to mode 1 when it
 * runs.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.ApplicationManager;

class AssesModeOneRunnable implements Runnable
{
	final AssesActivity	activity;

	AssesModeOneRunnable(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ApplicationManager.getBluetoothService().setMode(1);
	}
}
