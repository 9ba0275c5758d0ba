/*
 * Shows an audio clip in a list row, with a duration label and a frame-by-frame voice animation
 * while playing. setPlayState starts the animation and progress updates when prepared or playing.
 * It stops the animation on idle, pause, completion and error, resetting the icon to the play
 * image. Item taps replay after completion or error and otherwise toggle pause, reading the state
 * recorded by the base class.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.qa.R;
import net.sytavex.qa.utils.AnimationsContainer;
import net.sytavex.qa.utils.ViewUtils;

import timber.log.Timber;

public class ListAudioRecordController extends BaseAudioController {

	private final static String TAG = "ListAudioRecordController";

	private AppCompatTextView tv_duration;

	private AnimationsContainer.FramesSequenceAnimation animation;

	private ImageView img_audio;

	public ListAudioRecordController(Context context) {
		super(context);
	}

	public ListAudioRecordController(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public ListAudioRecordController(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
	}


	@Override
	protected int getLayoutId() {

		return R.layout.qa_list_audio;
	}

	@Override
	protected void initView() {

		super.initView();
		findView();

	}

	private void findView() {

		RelativeLayout fl_item = (RelativeLayout) findViewById(R.id_2.fl_item);
		img_audio = (ImageView) findViewById(R.id_2.img_audio);
		tv_duration = (AppCompatTextView) findViewById(R.id_2.tv_duration);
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
	 * Builds the animation lazily on the first start. setResId configures the shared
	 * AnimationsContainer instance before createProgressDialogAnim reads it, so these two calls
	 * must stay in this order.
	 */
	private void animStart() {

		Timber.d("播放动画开始");
		if (animation == null) {
			AnimationsContainer instance = AnimationsContainer.getInstance();
			instance.setResId(R.array.qa_voice_anim, 15, true);

			animation = instance.createProgressDialogAnim(img_audio);

			int VOICE_RECORD_WIDTH = (int) getResources().getDimension(R.dimen.px160);

			int VOICE_RECORD_HEIGHT = (int) getResources().getDimension(R.dimen.px60);

			// The icon view is resized from the px160 and px60 dimension resources only when the
			// animation is first created, not on every start.
			ViewUtils.resizeViewByDivide(img_audio, VOICE_RECORD_WIDTH, VOICE_RECORD_HEIGHT);
		}
		animation.start();
	}

	private void animStop() {

		// If playback never started, the animation is still null and nothing happens, so the icon
		// keeps whatever image the layout gave it.
		if (animation != null) {
			Timber.d("播放动画停止");
			animation.stop();
			img_audio.setImageResource(R.mipmap.play);
		}
	}

	/**
	 * Appends a double quote to the number, so 12 shows as 12". Nothing is converted, so the
	 * caller must pass the value exactly as it should be displayed.
	 */
	public void visTime(int time) {

		tv_duration.setText(time + "\"");
	}

	@Override
	public void setPlayState(int playState) {

		super.setPlayState(playState);
		switch (playState) {
			case VideoView.STATE_IDLE:// 空闲
				Timber.d("空闲");
				animStop();
				break;
			case VideoView.STATE_PREPARING:// 准备
				Timber.d("准备");
				break;
			case VideoView.STATE_PREPARED:
			case VideoView.STATE_PLAYING:
				// 开始播放
				Timber.d("开始播放");
				animStart();
				post(mShowProgress);
				break;
			case VideoView.STATE_PAUSED:// 暂停
				Timber.d("暂停");
				animStop();
				removeCallbacks(mShowProgress);
				break;
			case VideoView.STATE_PLAYBACK_COMPLETED:
				Timber.d("STATE_PLAYBACK_COMPLETED");
				animStop();
				removeCallbacks(mShowProgress);
				break;
			case VideoView.STATE_ERROR:
				Timber.d("错误");
				animStop();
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
