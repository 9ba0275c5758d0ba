/*
 * Reuses the whole parent player and overrides only createVideoView, so onCreate builds a portrait
 * full-screen view instead.
 */
package net.sytavex.media.activity;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.media.videoview.PortraitFullScreenIjkVideoView;

/**
 * The full-screen player in portrait.
 */
public class PortraitFullScreenVideoPlayActivity extends FullScreenVideoPlayActivity {

    @Override
    protected VideoView createVideoView() {
        return new PortraitFullScreenIjkVideoView(this);
    }
}
