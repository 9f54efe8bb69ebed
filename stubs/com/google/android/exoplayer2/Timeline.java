// Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer 2, old API), not the vendor
// library: callers only create a Timeline.Window.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
    }
}
