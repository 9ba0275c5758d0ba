// Stand-in for DKVideoPlayer's IjkPlayer (com.dueeeke.videoplayer.ijk): the native ijk engine is replaced by the platform MediaPlayer.
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
}
