/*
 * Base for audio playback controllers built on the video player's controller. It only records play
 * state. When the player asks for the status view, it shows a mobile-network warning dialog
 * instead of an overlay.
 */
package net.sytavex.homework.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.homework.R;

public abstract class BaseAudioController extends BaseVideoController {

    public BaseAudioController(Context context) {
        super(context);
    }

    public BaseAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAudioController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the state without touching any view; subclasses call this first so mCurrentPlayState
     * is current before they react.
     */
    @Override
    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    /**
     * 移动网络提示，确认后继续播放
     */
    @Override
    public void showStatusView() {
        MaterialDialogUtils.warnNoTitle(getContext(), getResources().getString(R.string.dkplayer_wifi_tip)
                , new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sets the manager-wide mobile-network flag before starting, so the same
                        // check does not block later playback through that manager.
                        VideoViewManager.instance().setPlayOnMobileNetwork(true);
                        mMediaPlayer.start();
                    }
                });
    }

    /**
     * Nothing to hide, since the status is shown as a dialog rather than as a view in this layout.
     */
    @Override
    public void hideStatusView() {

    }
}
