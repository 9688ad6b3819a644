package com.google.android.youtube.player;

import android.app.Activity;

/**
 * STAND-IN for the YouTube Android Player API's base activity (the API is not served by any
 * registry). The real one hosts the YouTube app's player service; here the activity is plain and
 * YouTubePlayerView does the playing.
 */
public class YouTubeBaseActivity extends Activity {
}
