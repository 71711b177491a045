/*
 * UI-thread step that turns on isMeasuring, shows the shoujin prompt with a count of 2, plays
 * 14.mp3, shows the frap shell image and starts a countdown of 2.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class AssesShoujinStageRunnable implements Runnable
{
	final AssesActivity	activity;

	AssesShoujinStageRunnable(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AssesActivity.isMeasuring = true;
		activity.countdownText.setText(R.string.shoujin);
		activity.countdownNumber.setText("2");
		activity.playAssetAudio("14.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_frap);
		activity.startCountdown(2L);
	}
}
