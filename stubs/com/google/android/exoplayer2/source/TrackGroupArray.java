// Stand-in for com.google.android.exoplayer2.source.TrackGroupArray (ExoPlayer 2, old API), not
// the vendor library: the type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
