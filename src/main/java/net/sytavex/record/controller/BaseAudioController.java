/*
 * Base class for audio controllers on top of dkplayer's BaseVideoController. It keeps only the
 * play state and adds no UI of its own. When the player asks for the status view, for example the
 * mobile-network warning, it shows a Material dialog instead. Confirming that dialog allows
 * mobile-network playback for the whole VideoViewManager and starts the media player.
 */
package net.sytavex.record.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.record.R;

public abstract class BaseAudioController extends BaseVideoController {

    public BaseAudioController(@NonNull Context context) {
        super(context);
    }

    public BaseAudioController(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAudioController(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlayState(int playState) {
        // Only the state is recorded. The superclass's own handling is not called, and subclasses
        // react to the state after calling this.
        mCurrentPlayState = playState;
    }

    @Override
    public void showStatusView() {
        // The dialog text comes from the string resource R.string.dkplayer_wifi_tip. Playback
        // resumes only when the user taps the dialog's single button.
        MaterialDialogUtils.warnNoTitle(getContext(), getResources().getString(R.string.dkplayer_wifi_tip),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The flag is set on the shared VideoViewManager singleton, so once one
                        // dialog is confirmed, later players are not stopped for mobile networks
                        // either.
                        VideoViewManager.instance().setPlayOnMobileNetwork(true);
                        mMediaPlayer.start();
                    }
                });
    }

    /**
     * This is left empty because the status view is a dialog that closes itself, so there is no
     * view to hide.
     */
    @Override
    public void hideStatusView() {

    }
}
