/*
 * Acts when a voice clip ends, according to the activity's currentAudioName. After 18.mp3 it hides
 * the intro and arms the grip stage. After 17.mp3 it arms the explosive stage. Both paths use a
 * countdown of 3 and the ready display.
 */
package com.rennetec.iball.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.rennetec.iball.utils.AudioPlayer;

class SoundCompletionListener implements AudioPlayer.CompletionListener {
	
	final AssesActivity2 activity;
	
	SoundCompletionListener(AssesActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(MediaPlayer mp) {	
		// When either prepare clip ends, the empty branch runs and nothing changes; any other name
		// matches no branch either.
		if (activity.currentAudioName.equals("prepare.mp3") || activity.currentAudioName.equals("prepareExplosive.mp3")) {
		} else if (activity.currentAudioName.equals("18.mp3")) {
				activity.stepIntro.setVisibility(View.INVISIBLE);
				activity.startCountdown(3L);
				activity.state = AssesActivity2.STATE_GRIP;
				activity.showReadyCountdown();
		} else if(activity.currentAudioName.equals("17.mp3")) {
			activity.startCountdown(3L);
			activity.state = AssesActivity2.STATE_EXPLOSIVE_START;
			activity.showReadyCountdown();
		}
	}
}
