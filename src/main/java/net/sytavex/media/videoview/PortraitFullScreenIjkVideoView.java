/*
 * A VideoView whose startPlay first calls startFullScreenDirectly and then starts playback in the
 * base class. That helper only looks up the hosting Activity and discards the result, so neither
 * orientation nor full-screen state changes. The portrait-orientation callback does nothing, and
 * back press returns false, leaving the event unconsumed.
 */
package net.sytavex.media.videoview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class PortraitFullScreenIjkVideoView extends VideoView {

    public PortraitFullScreenIjkVideoView(Context context) {
        super(context);
    }

    public PortraitFullScreenIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitFullScreenIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onOrientationPortrait(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void startFullScreenDirectly() {
        PlayerUtils.scanForActivity(getContext());
           }

    @Override
    protected void startPlay() {
        startFullScreenDirectly();
        super.startPlay();
    }

}
