package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * STAND-IN for the YouTube Android Player API's player view. As the real one, it initialises only
 * when the YouTube app is installed (else SERVICE_MISSING), and answers on the main thread. It
 * draws no video: a loaded id is reported loading, loaded and started, and ended after
 * PLAY_MILLIS; an id that is not an 11-character YouTube video id is not playable. In a re-created
 * YouTubeBaseActivity it initialises as restored and plays the kept video on to its end.
 */
public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider, YouTubePlayer {

    /** How long the stand-in "plays" a video before it reports the end. */
    public static final long PLAY_MILLIS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener listener;
    private String videoId;
    private long endsAt;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final OnInitializedListener initListener) {
        boolean installed;
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean ok = installed;
        // as the real view, it lives only in a YouTubeBaseActivity
        YouTubeBaseActivity host = (YouTubeBaseActivity) getContext();
        host.playerView = this;
        final Bundle restored = host.restoredPlayer;
        handler.post(() -> {
            if (ok) {
                initListener.onInitializationSuccess(this, this, restored != null);
                if (restored != null) play(restored.getString("videoId"), restored.getLong("remaining"));
            } else {
                initListener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }

    @Override
    public void loadVideo(final String videoId) {
        handler.post(() -> {
            if (listener == null) return;
            listener.onLoading();
            if (videoId == null || !videoId.matches("[A-Za-z0-9_-]{11}")) {
                listener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            listener.onLoaded(videoId);
            listener.onVideoStarted();
            play(videoId, PLAY_MILLIS);
        });
    }

    private void play(String videoId, long millis) {
        this.videoId = videoId;
        endsAt = SystemClock.uptimeMillis() + millis;
        handler.postDelayed(() -> {
            if (listener != null) listener.onVideoEnded();
        }, millis);
    }

    /** the playing video and its time left, or null before a video is loaded (nothing to restore) */
    Bundle saveState() {
        if (videoId == null) return null;
        Bundle state = new Bundle();
        state.putString("videoId", videoId);
        state.putLong("remaining", Math.max(0, endsAt - SystemClock.uptimeMillis()));
        return state;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
