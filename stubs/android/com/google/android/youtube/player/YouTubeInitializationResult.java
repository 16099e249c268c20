// Stand-in for the YouTube Android Player API's initialization result (not served on any registry):
// the outcome handed to YouTubePlayer.OnInitializedListener.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
