/*
 * A toggle that switches between play and pause icons and reports each change to a PlayerListener.
 * show stores the source and sets the suspended state, and each click chooses play or pause from
 * playerState. show must come before the first click, because playerState starts unset. Icon
 * changes go through ctrlHandler as messages rather than being set directly.
 */
package net.calritix.widgets.anthology;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calritix.alertdialog.R;

public class Player extends LinearLayout {

	private enum State {

		PLAYING, SUSPENDED
	}

	public interface PlayerListener {

		public void play(String src);

		public void pause();
	}

	private State playerState;
	private PlayerListener playerListener;

	/**
	 * Source handed to the listener on play; it may be a local cache path or a URL.
	 */
	private String src;

	private ImageView mCtrl;

	public Player(Context context) {
		this(context, null);
	}

	public Player(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCtrl = new ImageView(getContext());
		mCtrl.setImageResource(R.drawable.media_play_new);
		addView(mCtrl, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The click listener is set on the whole layout, not just the icon.
		setOnClickListener(ctrlListener);
	}

	public void show(String src) {

		this.src = src;
		playerState = State.SUSPENDED;
	}

	public void pause() {

		// The icon change is posted to ctrlHandler, which runs on the looper of the thread that
		// created this view, so the image swaps after the current call returns.
		ctrlHandler.sendEmptyMessage(0);
		playerState = State.SUSPENDED;
		if (playerListener != null) {
			playerListener.pause();
		}
	}

	private void play() {

		ctrlHandler.sendEmptyMessage(1);
		playerState = State.PLAYING;
		if (playerListener != null) {
			playerListener.play(src);
		}
	}

	public void setPlayerListener(PlayerListener listener) {
		this.playerListener = listener;
	}

	private OnClickListener ctrlListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// A click while suspended starts playback, and a click while playing pauses it.
			switch (playerState) {
			case SUSPENDED:
				play();
				break;
			case PLAYING:
				pause();
				break;
			}
		}
	};
	
	// 0 shows the play icon, 1 shows the pause icon
	private Handler ctrlHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
	            mCtrl.setImageResource(R.drawable.media_play_new);
				break;
			case 1:
	            mCtrl.setImageResource(R.drawable.media_pause_new);
				break;
			}
			return false;
		}
	});
}
