/*
 * Full-screen video controls that handle lock, play/pause, replay, and back or stop-fullscreen.
 * The last two finish the host activity. In full screen the fullscreen toggle is hidden and the
 * bottom bar gets 10 dp of right padding; taps on any other id, including the fullscreen button,
 * do nothing here.
 */
package net.sytavex.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import net.sytavex.media.R;

public class HomeworkVideoFullScreenController extends StandardVideoController {


    public HomeworkVideoFullScreenController(@NonNull Context context) {
        super(context);
    }

    public HomeworkVideoFullScreenController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeworkVideoFullScreenController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.lock) {
            doLockUnlock();
        } else if (view.getId() == R.id.iv_play) {
            doPauseResume();
        } else if (view.getId() == R.id.iv_replay) {
            mMediaPlayer.replay(true);
        } else if (view.getId() == R.id.back || view.getId() == R.id.stop_fullscreen) {
            // Exiting is done by finishing the host activity, not by switching the player out of
            // full screen.
            PlayerUtils.scanForActivity(getContext()).finish();
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            case VideoView.PLAYER_FULL_SCREEN:
                // The toggle is hidden because this controller does not handle its clicks; only
                // the PLAYER_FULL_SCREEN state changes anything.
                mFullScreenButton.setVisibility(GONE);
                mBottomContainer.setPadding(0, 0, PlayerUtils.dp2px(getContext(),10), 0);
                break;
        }
    }

}
