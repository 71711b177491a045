/*
 * Chronometer tick listener that stops the chronometer once the elapsed time passes the activity's
 * durationSeconds.
 */
package com.rennetec.iball.activity;

import android.os.SystemClock;
import android.widget.Chronometer;

//计时超过设定时长后停止
class AssesChronometerListener implements Chronometer.OnChronometerTickListener
{
	final AssesActivity	activity;

	AssesChronometerListener(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer)
	{
		long time = SystemClock.elapsedRealtime() - chronometer.getBase();
		// Seconds are scaled to milliseconds, so with durationSeconds 30 the stop comes on the
		// first tick after 30000 ms.
		if (time > activity.durationSeconds * 1000L)
		{
			chronometer.stop();
		}
	}
}
