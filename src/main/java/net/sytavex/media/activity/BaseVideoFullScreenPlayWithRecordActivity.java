/*
 * Plays a subclass-supplied URL full screen and reports viewing to a record helper driven by the
 * controller's state changes. The helper gets start on prepared, pause on paused, and resume on
 * any later play. It gets complete with the full duration and true on playback end. If the screen
 * is destroyed first, it gets complete with the current position and false. Activity pause and
 * resume are forwarded to the player, and the shared player is released on destroy.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import net.sytavex.media.controller.HomeworkVideoFullScreenController;
import net.sytavex.media.helper.BaseVideoPlayRecordHepler;
import net.sytavex.media.videoview.FullScreenIjkVideoView;

public abstract class BaseVideoFullScreenPlayWithRecordActivity extends AppCompatActivity {

    private FullScreenIjkVideoView ijkVideoView;
    private long duration;
    private BaseVideoPlayRecordHepler homeworkVideoPlayRecordHepler;
    private boolean isPlayComplete;
    private boolean isPreparedToPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: in subclasses it fills the fields that getUrl, getVideoTitle and
        // getVideoPlayRecordHepler read.
        ARouter.getInstance().inject(this);
        ijkVideoView = new FullScreenIjkVideoView(this);
        setContentView(ijkVideoView);
        ijkVideoView.setUrl(getUrl());
        // Assigned before start so that the controller's first callbacks find a helper.
        homeworkVideoPlayRecordHepler = getVideoPlayRecordHepler();
        HomeworkVideoFullScreenController videoFullScreenController = new HomeworkVideoFullScreenController(BaseVideoFullScreenPlayWithRecordActivity.this) {

            @Override
            public void setPlayState(int playState) {
                super.setPlayState(playState);
                switch (playState) {
                    case VideoView.STATE_PREPARED: // prepared
                        // Marks the next PLAYING as the start that start() already covers, so it
                        // is skipped. For example: PREPARED calls start, PLAYING does nothing,
                        // PAUSED calls pause, and the next PLAYING calls resume.
                        isPreparedToPlaying = true;
                        // Captured here so the completion report sends the full length.
                        duration = ijkVideoView.getDuration();
                        homeworkVideoPlayRecordHepler.start();
                        break;
                    case VideoView.STATE_PAUSED: // paused
                        homeworkVideoPlayRecordHepler.pause();
                        break;

                    case VideoView.STATE_PLAYING: // playing
                        //第一次是开始播放 就是start，以后都是resume
                        if (!isPreparedToPlaying) {
                            homeworkVideoPlayRecordHepler.resume();
                        }
                        isPreparedToPlaying = false;
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED: // playback completed
                        homeworkVideoPlayRecordHepler.complete(duration, true);
                        // Keeps onDestroy from sending a second, partial report.
                        isPlayComplete = true;
                        break;
                }
            }
        };
        videoFullScreenController.setTitle(getVideoTitle());//设置视频标题
        ijkVideoView.setVideoController(videoFullScreenController);//设置控制器
        ijkVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the activity is in the background; onResume continues it.
        ijkVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ijkVideoView.resume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ijkVideoView != null && !isPlayComplete) {
            //阅读时长(if 阅读完成 then duration = 视频时长; else duration = 当前进度)
            homeworkVideoPlayRecordHepler.complete(ijkVideoView.getCurrentPosition(), false);
        }
        // Frees the player held by VideoViewManager after the record is reported.
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The view gets the back key first; the activity closes only if the view does not consume
        // it.
        if (!ijkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected abstract BaseVideoPlayRecordHepler getVideoPlayRecordHepler();

    protected abstract String getUrl();

    protected abstract String getVideoTitle();
}
