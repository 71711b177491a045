/*
 * Timer task that runs on the Timer's thread, posts each tick to the UI thread, and skips ticks
 * while paused, which freezes every countdown.
 */
package com.rennetec.iball.activity;

import java.util.TimerTask;

class PressureTimerTask extends TimerTask {
	AssessmentActivity activity;
	PressureTimerTask(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (!activity.paused){
			activity.runOnUiThread(new TimerTickRunnable(this));
		}			
	}
};
