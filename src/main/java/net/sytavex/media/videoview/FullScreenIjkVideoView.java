/*
 * A VideoView that always plays in landscape full screen: each startPlay first finds the hosting
 * Activity, forces landscape orientation and enters full screen, then lets the base class start
 * playback. The portrait-orientation callback is overridden to do nothing, and back press returns
 * false, so this view does not consume the event.
 */
package net.sytavex.media.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class FullScreenIjkVideoView extends VideoView {

    public FullScreenIjkVideoView(Context context) {
        super(context);
    }

    public FullScreenIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // With no Activity found, the view stays inline, but startPlay still goes on to start
        // playback.
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startFullScreen();
           }

    @Override
    protected void startPlay() {
        startFullScreenDirectly();
        super.startPlay();
    }

}
