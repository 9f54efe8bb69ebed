// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2, old API), not the
// vendor library: the media a stand-in SimpleExoPlayer is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
