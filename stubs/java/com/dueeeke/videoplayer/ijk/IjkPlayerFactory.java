// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer.ijk): factory of IjkPlayer engines.
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {

    /**
     * Ignores the context; the library's factory keeps it.
     */
    public static IjkPlayerFactory create(Context context) {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer() {
        return new IjkPlayer();
    }
}
