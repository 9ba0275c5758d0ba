/*
 * Supplies shared behaviour for the audio controllers: play-state recording only, and a
 * mobile-network warning dialog that can start playback after confirmation.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.qa.R;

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
	 * Only stores the state and skips the base class's own handling; subclasses call super first
	 * and then update their views.
	 */
	@Override
	public void setPlayState(int playState) {
		mCurrentPlayState = playState;
	}


	@Override
	public void showStatusView() {

		MaterialDialogUtils.warnNoTitle(getContext(), getResources().getString(R.string
						.dkplayer_wifi_tip),
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction
							which) {

						// Mobile-network playback is enabled on the shared VideoViewManager
						// instance before start() is called, so playback starts with that setting
						// already on.
						VideoViewManager.instance().setPlayOnMobileNetwork(true);
						mMediaPlayer.start();

					}
				});
	}

	@Override
	public void hideStatusView() {

	}
}
