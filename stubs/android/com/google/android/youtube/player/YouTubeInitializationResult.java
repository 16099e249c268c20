// Stand-in for the YouTube Android Player API's initialization result (not served on any registry):
// the outcome handed to YouTubePlayer.OnInitializedListener.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_DISABLED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID
}
