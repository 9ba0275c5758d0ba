package com.dueeeke.factory;

import android.content.Context;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

/**
 * The app's player factory, handed to VideoViewConfig at start-up; it makes the same IjkPlayer
 * engines.
 */
public class CustomIjkPlayerFactory extends IjkPlayerFactory {

    public static CustomIjkPlayerFactory create(Context context) {
        return new CustomIjkPlayerFactory();
    }
}
