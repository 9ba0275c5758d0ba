// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the global config, the mobile-network permission and the player started last.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private static VideoViewConfig sConfig;
    private boolean mPlayOnMobileNetwork;
    VideoView mCurrent;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        mPlayOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return mPlayOnMobileNetwork;
    }

    public void release() {
        if (mCurrent != null) {
            mCurrent.release();
            mCurrent = null;
        }
    }

    /** True when the current player consumed the back press. */
    public boolean onBackPressed() {
        return mCurrent != null && mCurrent.onBackPressed();
    }
}
