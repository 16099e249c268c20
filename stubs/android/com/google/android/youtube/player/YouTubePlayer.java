// Stand-in for the YouTube Android Player API's player (not served on any registry): the player a
// Provider hands to its listener. The stand-in only records the video it is told to load or cue;
// getVideoId() exposes it.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    /** Stand-in only: the video id last loaded or cued, or null. */
    String getVideoId();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
