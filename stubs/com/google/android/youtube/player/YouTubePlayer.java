// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API), not
// the vendor library: YoutubePlayerActivity only declares a field of this type and plays videos
// in a WebView, so no member is needed.
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
