// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the engine a VideoView plays through; here the platform MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.media.MediaPlayer;

public abstract class AbstractPlayer extends MediaPlayer {
}
