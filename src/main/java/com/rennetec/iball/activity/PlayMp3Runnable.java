/*
 * Sets AssesActivity to the grip-start state, then plays the 17.mp3 asset, so the state is in
 * place before playback starts.
 */
package com.rennetec.iball.activity;

class PlayMp3Runnable implements Runnable {

    final AssesActivity activity;

    PlayMp3Runnable(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentState = AssesActivity.STATE_GRIP_START;
        activity.playAssetAudio("17.mp3");
    }

}
