/*
 * Audio completion listener with an empty body, so the end of playback triggers nothing.
 */
package com.rennetec.iball.activity;

import android.media.MediaPlayer;

import com.rennetec.iball.utils.AudioPlayer;

class EmptyMediaPlayerListener implements AudioPlayer.CompletionListener {
	AssessmentActivity activity;
	EmptyMediaPlayerListener(AssessmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCompleted(MediaPlayer player) {
	}
}
