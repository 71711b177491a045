/*
 * Runnable posted on each countdown tick that writes the remaining value, exactly as
 * CountdownTimer passed it, into the countdownNumber text.
 */
package com.rennetec.iball.activity;

//计时中
class AssesTickRunnable implements Runnable
{
	final AssesCountdownCallback	owner;
	final long						remainingMillis;

	AssesTickRunnable(AssesCountdownCallback owner, long remainingMillis)
	{
		this.owner = owner;
		this.remainingMillis = remainingMillis;
	}

	@Override
	public void run()
	{
		owner.activity.countdownNumber.setText("" + remainingMillis);
	}
}
