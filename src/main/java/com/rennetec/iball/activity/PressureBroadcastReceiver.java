/*
 * Feeds ball pressure broadcasts into AssessmentActivity: while a session runs and is not paused,
 * each value moves the progress bar, is plotted, and is stored for the per-repetition statistics
 * that TimerTickRunnable computes.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PressureBroadcastReceiver extends BroadcastReceiver {
	AssessmentActivity activity;

	PressureBroadcastReceiver(AssessmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int pressValue, powerValue;

		switch (intent.getAction()) {
			case "com.example.bluetooth.le.ACTION_PRESS_CHANGED":
				pressValue = intent
						.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
				if (AssessmentActivity.running && !activity.paused) {
					activity.progressBar.setProgress(pressValue);
					activity.plotValue(pressValue);
					// Samples taken in phase 2 (reset) are shown but not stored, so average and
					// max cover only the other phases.
					if (activity.phase != 2)
						activity.pressureValues.add(pressValue);
				}
				break;
			case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
				powerValue = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
				break;
		}
	}
}
