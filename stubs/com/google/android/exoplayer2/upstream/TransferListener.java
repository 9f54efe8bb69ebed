// Stand-in for com.google.android.exoplayer2.upstream.TransferListener (ExoPlayer 2, old generic
// API), not the vendor library: passed to DefaultDataSourceFactory; nothing is transferred.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
