/*
 * Same relax step as the Alt variant, differing only in resolving the fangsong string through
 * getString before setting it; the countdown is 6 and the audio is 09.mp3.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

//放松阶段
class AssesRelaxStageRunnable implements Runnable
{
	final AssesActivity	activity;

	AssesRelaxStageRunnable(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.countdownText.setText(activity.getString(R.string.fangsong));
		activity.countdownNumber.setText("6");
		activity.playAssetAudio("09.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_relax);
		activity.startCountdown(6L);
	}
}
