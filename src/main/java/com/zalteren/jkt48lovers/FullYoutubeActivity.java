/*
 * Starts the YouTube player view with the app's developer key and loads the video from the intent
 * once the player is ready. Initialization errors are shown as a long toast. The activity is its
 * own listener, so the id is stored before initialize is called.
 */
package com.zalteren.jkt48lovers;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zalteren.jkt48lovers.youtube.DeveloperKey;

/**
 * Plays the YouTube video whose id is the "id" extra, filling the screen.
 */
public class FullYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_youtube);

        // This is read before initialize because the success callback uses this field.
        id = getIntent().getStringExtra("id");

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.player);
        youTubePlayerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds the video.
        if (!wasRestored) {
            player.loadVideo(id);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Shows the failure reason as text, and the activity stays open with an empty player.
        Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
    }
}
