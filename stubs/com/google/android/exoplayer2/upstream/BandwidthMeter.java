// Stand-in for com.google.android.exoplayer2.upstream.BandwidthMeter (ExoPlayer 2, old API), not
// the vendor library: a type only.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
