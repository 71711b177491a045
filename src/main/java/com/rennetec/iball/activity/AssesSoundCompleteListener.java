/*
 * Reacts when a prompt audio finishes by checking the activity's assetName. After 18.mp3 it hides
 * the intro text and starts a countdown of 3 in STATE_GRIP_START. After 17.mp3 it starts the same
 * countdown in STATE_EXPLOSIVE_START. The two prepare files and every other name do nothing.
 */
package com.rennetec.iball.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.rennetec.iball.utils.AudioPlayer;

//提示音播放完毕
class AssesSoundCompleteListener implements AudioPlayer.CompletionListener
{
	final AssesActivity	activity;

	AssesSoundCompleteListener(AssesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompleted(MediaPlayer mp)
	{
		if (activity.assetName.equals("prepare.mp3") || activity.assetName.equals("prepareExplosive.mp3"))
		{}
		else if (activity.assetName.equals("18.mp3"))
		{
			activity.stepIntroText.setVisibility(View.INVISIBLE);
			activity.startCountdown(3L);
			activity.currentState = AssesActivity.STATE_GRIP_START;
			activity.showCountdown();
		}
		else if (activity.assetName.equals("17.mp3"))
		{
			activity.startCountdown(3L);
			activity.currentState = AssesActivity.STATE_EXPLOSIVE_START;
			activity.showCountdown();
		}
	}
}
