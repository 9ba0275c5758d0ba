/*
 * onCreate builds a video view, makes it the whole content view, loads the url extra, attaches a
 * FullScreenController titled from the title extra and starts playback. The lifecycle callbacks
 * then pause, resume and release that same view.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.media.controller.FullScreenController;
import net.sytavex.media.videoview.FullScreenIjkVideoView;

/**
 * Plays the "url" extra in landscape full screen, with the "title" extra and a speed choice.
 */
public class FullScreenVideoPlayActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = createVideoView();
        setContentView(videoView);
        videoView.setUrl(getIntent().getStringExtra("url"));
        FullScreenController controller = new FullScreenController(this, videoView);
        controller.setTitle(getIntent().getStringExtra("title"));
        videoView.setVideoController(controller);
        videoView.start();
    }

    /**
     * Called once from onCreate before anything else touches videoView; subclasses override it to
     * swap the view type.
     */
    protected VideoView createVideoView() {
        return new FullScreenIjkVideoView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // The view gets first chance at back, and only when it returns false does the default
        // handling run.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
