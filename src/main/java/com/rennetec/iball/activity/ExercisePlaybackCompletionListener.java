/*
 * Reacts to the end of each exercise audio clip according to the name in currentAssetName. When
 * 13.mp3 completes, it starts a 3-second countdown, enters STATE_RESTART and shows the countdown.
 * When 10.mp3 completes, it calls enterPrepareState. For 06.mp3 and any other clip it does
 * nothing.
 */
package com.rennetec.iball.activity;

import android.media.MediaPlayer;

import com.rennetec.iball.utils.AudioPlayer;

class ExercisePlaybackCompletionListener implements AudioPlayer.CompletionListener {
    final HowExerciseActivity activity;

    ExercisePlaybackCompletionListener(HowExerciseActivity exerciseActivity) {
        this.activity = exerciseActivity;
    }

    @Override
    public void onCompleted(MediaPlayer mediaPlayer) {
        // currentAssetName must be non-null when playback ends, or equals throws
        // NullPointerException.
        if (!this.activity.currentAssetName.equals("06.mp3")) {
            if (this.activity.currentAssetName.equals("13.mp3")) {
                this.activity.startCountdown(3L);
                this.activity.currentState = HowExerciseActivity.STATE_RESTART;
                this.activity.showCountdown();
            } else if (this.activity.currentAssetName.equals("10.mp3")) {
                this.activity.enterPrepareState();
            }
        }
    }
}
