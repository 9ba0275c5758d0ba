// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): makes the engine for each playback.
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory<P extends AbstractPlayer> {

    public abstract P createPlayer();
}
