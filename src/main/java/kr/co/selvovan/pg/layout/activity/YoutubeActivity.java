/*
 * Plays one YouTube video in an activity based on YouTubeBaseActivity, which the player view needs
 * as its host. onCreate reads the video id from the "id" extra, finishes at once if the id is
 * empty, and otherwise starts player initialization with this activity as the listener. On success
 * the activity also becomes the player's state listener and loads the video, and when the video
 * ends the activity finishes. Initialization failures and player errors only show a toast and
 * leave the activity open.
 */
package kr.co.selvovan.pg.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/*********************************************
 * 유튜브 액티비티 클래스
 *********************************************/

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    /**
     * Written in onCreate before initialize is called and read in onInitializationSuccess. An
     * empty id never reaches loadVideo, because onCreate finishes first.
     */
    private String youtubeId = null;

    /*********************************************
     * 플레이어 초기화 실패시 호출된다.
     *
     *********************************************/
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider p_provider, YouTubeInitializationResult p_error) {
        Logger.debug(">> onInitializationFailure - error : " + p_error);
        // Only a toast is shown, and the activity stays open until the user leaves it.
        AppUtils.showToast(this, getString(R.string.youtube_error), Toast.LENGTH_LONG);
    }

    /*********************************************
     * 플레이어 초기화 성공시 호출된다.
     *
     *********************************************/
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider p_provider, YouTubePlayer p_player, boolean p_wasRestored) {
        Logger.debug(">> onInitializationSuccess - wasRestored : " + p_wasRestored);
        // A null player leaves nothing to attach or load, so the method stops here without showing
        // a toast.
        if(p_player == null) {
            Logger.debug("-- return");
            return;
        }

        // On a restored player, playback state is kept, so the video is not reloaded; the
        // listener is attached to each new player.
        p_player.setPlayerStateChangeListener(this);
        if (!p_wasRestored) {
            p_player.loadVideo(youtubeId);
        }
    }

    /*********************************************
     * 비디오 광고가 시작할 때 호출된다.
     *
     *********************************************/
    @Override
    public void onAdStarted() {
        Logger.debug(">> onAdStarted");
    }

    /*********************************************
     * 에러발생시 호출된다.
     *
     *********************************************/
    @Override
    public void onError(YouTubePlayer.ErrorReason p_errorReason) {
        Logger.debug(">> onError : " + p_errorReason);
        // As with an initialization failure, a playback error only shows a toast and does not
        // finish the activity.
        AppUtils.showToast(this, getString(R.string.youtube_error), Toast.LENGTH_LONG);
    }

    /*********************************************
     * 비디오가 끝날때 호출된다.
     *
     *********************************************/
    @Override
    public void onVideoEnded() {
        Logger.debug(">> onVideoEnded");
        // Finishing here closes the player screen as soon as playback ends, returning the user to
        // whatever launched it.
        finish();
    }

    /*********************************************
     * 로딩시작시 호출된다.
     *
     *********************************************/
    @Override
    public void onLoading() {
        Logger.debug(">> onLoading");
    }

    /*********************************************
     * 비디오로딩시 호출된다.
     *
     *********************************************/
    @Override
    public void onLoaded(String p_s) {
        Logger.debug(">> onLoaded - s : " + p_s);
    }

    /*********************************************
     * 비디오 시작시 호출
     *
     *********************************************/
    @Override
    public void onVideoStarted() {
        Logger.debug(">> onVideoStarted");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(">> onCreate");

        // The layout has to be set before findViewById, which would otherwise return null for the
        // player view.
        setContentView(R.layout.activity_youtube);

        Intent intent = getIntent();
        youtubeId = intent.getStringExtra("id");
        Logger.debug("++ mYoutubeId : " + youtubeId);

        // finish followed by return stops before the player view is touched, so initialize is
        // never called without an id.
        if(TextUtils.isEmpty(youtubeId)) {
            finish();
            Logger.debug("-- return");
            return;
        }

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        // This activity receives the init success or failure callbacks.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }
}
