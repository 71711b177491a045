/*
 * Runnable bound to one AssesActivity2; running it simply hands over to that activity's
 * startExplosiveCue.
 */
package com.rennetec.iball.activity;

class ExplosivePhaseTask implements Runnable {

	final AssesActivity2 activity;

	ExplosivePhaseTask(AssesActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Posted one second after the grip part ends: the explosive part starts with its 17.mp3 cue.
	 */
	@Override
	public void run() {
		activity.startExplosiveCue();
	}
}
