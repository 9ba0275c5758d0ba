// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): base of the views laid over a VideoView; it hears the play states and refreshes the progress while playing.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

public abstract class BaseVideoController extends FrameLayout {

    protected View mControllerView;
    protected VideoView mMediaPlayer;
    protected int mCurrentPlayState;
    protected int mCurrentPlayerState;
    protected boolean mShowing;
    protected int mDefaultTimeout = 4000;

    /** Refreshes the progress each second, while playing. */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    protected Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setMediaPlayer(VideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    /** Shows the controls; they hide again after mDefaultTimeout. */
    public void show() {
        mShowing = true;
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
    }

    /** Shows the position; returns it in ms. */
    protected int setProgress() {
        return 0;
    }

    protected void doPauseResume() {
        if (mCurrentPlayState == VideoView.STATE_BUFFERING) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    protected String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /** Shown instead of playing a network source on a mobile network. */
    public void showStatusView() {
    }

    /**
     * Both status-view methods are empty here, so nothing is shown on a mobile network;
     * DKVideoPlayer's controller shows a status view with a prompt and a continue button, and
     * removes it here.
     */
    public void hideStatusView() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
