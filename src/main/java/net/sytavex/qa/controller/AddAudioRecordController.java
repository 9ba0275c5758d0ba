/*
 * Provides a tappable audio clip view with a delete button for the player controller framework. It
 * inflates qa_audio_controller, binds the item, delete and icon views, and turns play-state
 * changes into icon swaps and progress updates. Taps on the item either replay or toggle pause,
 * choosing by the state that setPlayState last recorded through the base class.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.qa.R;

import timber.log.Timber;

public class AddAudioRecordController extends BaseAudioController {

	private final static String TAG = "SimpleAudioRecordController";

	private ImageView iv_delete;

	private ImageView img_audio;

	public AddAudioRecordController(Context context) {
		super(context);
	}

	public AddAudioRecordController(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public AddAudioRecordController(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.qa_audio_controller;
	}

	@Override
	protected void initView() {

		super.initView();
		findView();

	}

	private void findView() {

		RelativeLayout fl_item = (RelativeLayout) findViewById(R.id_2.fl_item);
		iv_delete = (ImageView) findViewById(R.id_2.iv_delete);
		img_audio = (ImageView) findViewById(R.id_2.img_audio);
		fl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 播放完成(5)或出错(-1)时重新播放
				if (mMediaPlayer != null && (mCurrentPlayState == VideoView.STATE_PLAYBACK_COMPLETED ||
						mCurrentPlayState == VideoView.STATE_ERROR)) {
					mMediaPlayer.replay(true);
				} else {
					doPauseResume();
				}

			}
		});


	}

	/**
	 * iv_delete is assigned only in findView, so this must be called after initView has run. What
	 * deletion does is left entirely to the caller's listener.
	 */
	public void setDeleteView(View.OnClickListener onClickListener) {

		iv_delete.setOnClickListener(onClickListener);
	}

	@Override
	public void setPlayState(int playState) {

		// The base call stores playState in mCurrentPlayState first, so the click handler's replay
		// check sees the new state.
		super.setPlayState(playState);
		switch (playState) {
			case VideoView.STATE_IDLE:// 空闲
				Timber.d("空闲");
				img_audio.setImageResource(R.mipmap.yuyin_normal);
				break;
			case VideoView.STATE_PREPARING:// 准备
				Timber.d("准备");
				break;
			case VideoView.STATE_PREPARED:
			case VideoView.STATE_PLAYING:
				// 开始播放
				Timber.d("开始播放");
				img_audio.setImageResource(R.mipmap.yuyin_paly);
				// Posting mShowProgress starts the base class's progress updates while playing;
				// the paused and completed cases remove it again.
				post(mShowProgress);
				break;
			case VideoView.STATE_PAUSED:// 暂停
				Timber.d("暂停");
				img_audio.setImageResource(R.mipmap.yuyin_normal);
				removeCallbacks(mShowProgress);
				break;
			case VideoView.STATE_PLAYBACK_COMPLETED:
				Timber.d("STATE_PLAYBACK_COMPLETED");
				img_audio.setImageResource(R.mipmap.yuyin_normal);
				removeCallbacks(mShowProgress);
				break;
			case VideoView.STATE_ERROR:
				Timber.d("错误");
				img_audio.setImageResource(R.mipmap.yuyin_normal);
				break;
			case VideoView.STATE_BUFFERING:
				Timber.d("STATE_BUFFERING");
				break;
			case VideoView.STATE_BUFFERED:
				Timber.d("STATE_BUFFERED");
				break;
		}
	}
}
