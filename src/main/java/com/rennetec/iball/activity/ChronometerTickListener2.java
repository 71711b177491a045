/*
 * Stops the chronometer on the first tick whose time since its base passes the activity's
 * durationSeconds.
 */
package com.rennetec.iball.activity;

import android.os.SystemClock;
import android.widget.Chronometer;

//计时超过设定时长后停止
class ChronometerTickListener2 implements Chronometer.OnChronometerTickListener
{
	final AssesActivity2	activity;

	ChronometerTickListener2(AssesActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer)
	{
		long time = SystemClock.elapsedRealtime() - chronometer.getBase();
		// The test is strict: with durationSeconds 60, a tick at exactly 60000 ms still runs, and
		// the next tick stops it.
		if (time > activity.durationSeconds * 1000L)
		{
			chronometer.stop();
		}
	}
}
