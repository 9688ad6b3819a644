package com.google.android.youtube.player;

/**
 * STAND-IN for the YouTube Android Player API's player, with the members YoutubeActivity calls and
 * listens for (real names). YouTubePlayerView gives the one implementation.
 */
public interface YouTubePlayer {

    /**
     * Only these two player members are given.
     */
    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        /**
         * Only one of the real API's error reasons.
         */
        NOT_PLAYABLE
    }
}
