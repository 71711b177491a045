/*
 * Wraps one MediaPlayer set to the music stream, exposing its playback calls and forwarding
 * end-of-playback events to an optional CompletionListener. A caller loads media through one of
 * the setDataSource methods, which reset, assign and synchronously prepare the player, and then
 * calls play. After release the underlying player is freed and this instance can no longer be
 * used.
 */
package com.rennetec.iball.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "MediaPlayer...";
    private MediaPlayer player;

    private CompletionListener listener;

    public interface CompletionListener {
        void onCompleted(MediaPlayer player);
    }

    public AudioPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Registers this object as the player's completion callback; onCompletion passes the event
        // on.
        player.setOnCompletionListener(this);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void play() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        LogUtil.info(TAG, "onRelease()......");
        player.stop();
        player.release();
    }

    public void pause() {
        player.pause();
    }

    public void reset() {
        player.reset();
    }

    public void setCompletionListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * reset first returns the player to the idle state, where setDataSource is allowed, whatever
     * it was doing before. prepare blocks until the media is ready. An IOException is only printed
     * and passed to LogUtil, so the caller gets no signal and the player is left unprepared.
     */
    public void setDataSourceFd(final FileDescriptor fd, final long offset, final long length) {
        try {
            player.reset();
            player.setDataSource(fd, offset, length);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.info(TAG, "setDataSource(" + fd + "," + offset + ". " + length + "),Error : " + e.getMessage());
        }
    }

    /**
     * Same reset, assign and prepare sequence as setDataSourceFd, using a file path.
     */
    public void setDataSourcePath(final String filePath) {
        try {
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.info(TAG, "setDataSource(" + filePath + "),Error : " + e.getMessage());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // With no listener set, the completion event is dropped.
        if(listener != null) {
            listener.onCompleted(mediaPlayer);
        }

    }

}
