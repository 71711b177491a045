/*
 * UI-thread step that turns on isMeasuring so pressure samples are recorded, then shows the
 * jinshoujin prompt with a count of 6. It calls startCountdown(6), plays 08.mp3 and shows the frap
 * shell image.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.R;

class AssesFrapStageRunnable implements Runnable
{
	final AssesActivity	activity;

	AssesFrapStageRunnable(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AssesActivity.isMeasuring = true;
		activity.countdownText.setText(R.string.jinshoujin);
		activity.countdownNumber.setText("6");
		activity.startCountdown(6L);
		activity.playAssetAudio("08.mp3");
		activity.shellImage.setImageResource(R.mipmap.shell_frap);
	}
}
