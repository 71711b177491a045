/*
 * Bridges CountdownTimer events to the UI thread. Each tick is logged and then posts an
 * AssesTickRunnable carrying the remaining value. Finish posts an AssesPhaseRunnable, which
 * advances the assessment by the activity's current state.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.CountdownTimer;

//倒计时回调
class AssesCountdownCallback implements CountdownTimer.TimerListener
{
	final AssesActivity	activity;

	AssesCountdownCallback(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTick(long remaining)
	{
		LogUtil.warn(AssesActivity.activityTag, "onTick   " + remaining);
		activity.runOnUiThread(new AssesTickRunnable(this, remaining));
	}

	@Override
	public void onFinish(long totalMs)
	{
		activity.runOnUiThread(new AssesPhaseRunnable(this));
	}
}
