// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelectionArray (ExoPlayer 2, old
// API), not the vendor library: the type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
