// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2, old API), not the
// vendor library: the error type of Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
