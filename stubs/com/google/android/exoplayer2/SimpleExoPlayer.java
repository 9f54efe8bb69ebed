// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2, old API), not the
// vendor library: it decodes nothing. prepare() makes it STATE_READY, stop() STATE_ENDED; the
// position runs with the clock while it plays. Listeners hear each change of state or of
// playWhenReady through onPlayerStateChanged.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks position by clock: while READY and playing, getCurrentPosition adds the time since
 * playingSinceMs, which setState banks into positionMs on every change.
 */
public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        seekTo(0);
        setState(STATE_READY, playWhenReady);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playbackState, playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (playingSinceMs >= 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
    }

    public long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    /**
     * This ends in STATE_ENDED here, whereas ExoPlayer's stop() puts the player back in
     * STATE_IDLE.
     */
    public void stop() {
        setState(STATE_ENDED, playWhenReady);
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
        setState(STATE_IDLE, playWhenReady);
    }

    private void setState(int newState, boolean newPlayWhenReady) {
        if (newState == playbackState && newPlayWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        playingSinceMs = newState == STATE_READY && newPlayWhenReady ? SystemClock.elapsedRealtime() : -1;
        playbackState = newState;
        playWhenReady = newPlayWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(newPlayWhenReady, newState);
        }
    }
}
