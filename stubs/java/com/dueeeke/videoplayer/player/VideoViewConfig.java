// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): global player settings.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

public class VideoViewConfig {

    public final PlayerFactory<?> mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PlayerFactory<?> playerFactory = new IjkPlayerFactory();

        /**
         * The flag is ignored here, while the library uses it to turn its logging on.
         */
        public Builder setLogEnabled(boolean enabled) {
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory<?> factory) {
            playerFactory = factory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
