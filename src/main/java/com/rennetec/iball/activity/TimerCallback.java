/*
 * Moves countdown timer events onto the UI thread. Each tick posts its value as text, and the
 * finish posts StateDispatchTask to advance the assessment.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.utils.CountdownTimer;

class TimerCallback implements CountdownTimer.TimerListener {
	
	final AssesActivity2 activity;
	
	TimerCallback(AssesActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onTick(long time) {
		activity.runOnUiThread(new TickTextUpdater(this, time));
	}
	
	@Override 
	public void onFinish(long time) {
		activity.runOnUiThread(new StateDispatchTask(this));
	}
}
