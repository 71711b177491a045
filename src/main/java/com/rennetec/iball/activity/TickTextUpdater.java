package com.rennetec.iball.activity;

/**
 * Writes one tick value as text into the activity's countdown view; TimerCallback posts it through
 * runOnUiThread.
 */
class TickTextUpdater implements Runnable {
	
	final long value;
	final TimerCallback owner;
	
	TickTextUpdater(TimerCallback owner, long value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		owner.activity.tvCountDown.setText("" + value);
	}
}
