package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the YouTube Android Player API's base activity (the API is not served by any
 * registry). The real one hosts the YouTube app's player service; here the activity is plain and
 * YouTubePlayerView does the playing. As the real one, it keeps the playing video across a
 * re-creation, and the view then initialises as restored.
 */
public class YouTubeBaseActivity extends Activity {

    private static final String KEY_PLAYER = "youtube_player";

    YouTubePlayerView playerView;
    Bundle restoredPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredPlayer = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_PLAYER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerView != null) outState.putBundle(KEY_PLAYER, playerView.saveState());
    }
}
