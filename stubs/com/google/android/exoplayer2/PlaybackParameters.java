// Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer 2, old API), not the
// vendor library: the type of Player.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
