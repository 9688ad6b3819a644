package com.google.android.youtube.player;

/**
 * STAND-IN for the YouTube Android Player API's initialisation result: why a player could not be
 * initialised (the YouTube app that runs the player is missing).
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    /**
     * Only two of the real API's results.
     */
    SERVICE_MISSING
}
