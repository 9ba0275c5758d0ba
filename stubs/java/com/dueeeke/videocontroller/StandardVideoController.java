// Stand-in for DKVideoPlayer's StandardVideoController (com.dueeeke.videocontroller): title bar, play/replay, lock, seek bar with times, speed label and full-screen button.
package com.dueeeke.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * Back key handling is left to BaseVideoController, which returns false; StandardVideoController
 * overrides onBackPressed to leave full screen, and while locked to show the controls and keep the
 * screen.
 */
public class StandardVideoController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected LinearLayout mCompleteContainer;
    protected ImageView mFullScreenButton;
    protected ImageView mLockButton;
    protected ImageView mPlayButton;
    protected TextView mTitle;
    protected TextView mCurrTime;
    protected TextView mTotalTime;
    protected SeekBar mVideoProgress;
    protected boolean mIsLocked;
    private boolean mIsDragging;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopContainer = findViewById(R.id.top_container);
        mBottomContainer = findViewById(R.id.bottom_container);
        mCompleteContainer = findViewById(R.id.complete_container);
        mFullScreenButton = findViewById(R.id.fullscreen);
        mLockButton = findViewById(R.id.lock);
        mPlayButton = findViewById(R.id.iv_play);
        mTitle = findViewById(R.id.title);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mVideoProgress = findViewById(R.id.seekBar);
        for (int id : new int[]{R.id.fullscreen, R.id.lock, R.id.iv_play, R.id.iv_replay, R.id.back, R.id.stop_fullscreen}) {
            findViewById(id).setOnClickListener(this);
        }
        mVideoProgress.setOnSeekBarChangeListener(this);
        setOnClickListener(v -> {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fullscreen) {
            doStartStopFullScreen();
        } else if (id == R.id.lock) {
            doLockUnlock();
        } else if (id == R.id.iv_play) {
            doPauseResume();
        } else if (id == R.id.iv_replay) {
            mMediaPlayer.replay(true);
        } else if (id == R.id.back || id == R.id.stop_fullscreen) {
            if (mMediaPlayer.isFullScreen()) {
                doStartStopFullScreen();
            } else {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }
    }

    protected void doStartStopFullScreen() {
        if (mMediaPlayer.isFullScreen()) {
            mMediaPlayer.stopFullScreen();
        } else {
            mMediaPlayer.startFullScreen();
        }
    }

    /** While locked only the lock button shows and the controls stay hidden. */
    protected void doLockUnlock() {
        mIsLocked = !mIsLocked;
        mLockButton.setImageResource(mIsLocked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        if (mIsLocked) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void show() {
        if (mIsLocked) {
            return;
        }
        super.show();
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        mTopContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Only idle, playing, paused and completed states change the view here;
        // StandardVideoController also shows a loading spinner while preparing or buffering and an
        // error view on playback errors.
        switch (playState) {
            case VideoView.STATE_IDLE:
                removeCallbacks(mShowProgress);
                mVideoProgress.setProgress(0);
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            case VideoView.STATE_PLAYING:
                post(mShowProgress);
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                mPlayButton.setVisibility(VISIBLE);
                mCompleteContainer.setVisibility(GONE);
                show();
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                removeCallbacks(mShowProgress);
                setProgress();
                mPlayButton.setVisibility(GONE);
                mCompleteContainer.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        mFullScreenButton.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
        mLockButton.setVisibility(playerState == VideoView.PLAYER_FULL_SCREEN ? VISIBLE : GONE);
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (duration > 0) {
            mVideoProgress.setProgress((int) (1.0 * position / duration * mVideoProgress.getMax()));
        }
        // The buffer bar follows the percentage straight, so 95 fills 95 percent;
        // StandardVideoController fills the whole bar from 95 percent on.
        mVideoProgress.setSecondaryProgress(mMediaPlayer.getBufferedPercentage() * mVideoProgress.getMax() / 100);
        mCurrTime.setText(stringForTime(position));
        mTotalTime.setText(stringForTime(duration));
        return position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrTime.setText(stringForTime((int) (mMediaPlayer.getDuration() * progress / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mMediaPlayer.seekTo(mMediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mIsDragging = false;
        post(mShowProgress);
        show();
    }
}
