/*
 * Shows playback controls for a recorded audio clip: pause/resume, replay, a seek bar with elapsed
 * and total time, and delete, close and complete buttons. The player reports state changes to
 * setPlayState, which swaps icons, shows either the pause/resume button or the replay button, and
 * starts or stops the base class's progress runnable mShowProgress, which refreshes the display
 * through setProgress. A seek bar drag suspends that refresh through mIsDragging and seeks when
 * the finger lifts. Delete, close and complete taps go to an optional OnElementClickListener,
 * while replay and pause/resume act on the player directly.
 */
package net.sytavex.media.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.media.R;

import timber.log.Timber;

/**
 * 音频录制时加载的控制器，主要用于试听、删除音频
 */
@SuppressLint("SetTextI18n")
public class AudioRecordExplainController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AudioRecordController";

    private ImageView ivClose;
    private SeekBar seekbar;
    private AppCompatTextView tvTime;
    private AppCompatTextView tvAllTime;
    private ImageView ivAction;
    private AppCompatTextView tvDelete;
    private AppCompatTextView tvComplete;
    private ImageView iv_replay;
    /**
     * May stay null; every forwarding branch in onClick checks for null, so taps on delete, close
     * or complete do nothing until a listener is set.
     */
    private OnElementClickListener onElementClickListener;

    /**
     * True from the first touch on the seek bar until release; while set, setProgress returns
     * early so the periodic refresh does not move the thumb under the user's finger.
     */
    private boolean mIsDragging;

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        this.onElementClickListener = onElementClickListener;
    }

    public AudioRecordExplainController(Context context) {
        super(context);
    }

    public AudioRecordExplainController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordExplainController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in findView, because findView calls listener
        // setters on each result without a null check.
        return R.layout.media_record_explain_controller;
    }

    @Override
    protected void initView() {
        // The superclass call comes first so the layout from getLayoutId is in place before
        // findView looks up its children.
        super.initView();
        findView();
    }

    private void findView() {
        ivClose = findViewById(R.id.iv_close);
        seekbar = findViewById(R.id.seekbar);
        tvTime = findViewById(R.id.tv_time);
        tvAllTime = findViewById(R.id.tv_all_time);
        ivAction = findViewById(R.id.iv_action);
        tvDelete = findViewById(R.id.tv_delete);
        tvComplete = findViewById(R.id.tv_complete);
        iv_replay = findViewById(R.id.iv_replay);

        // This controller is the one click listener for all buttons and the seek bar listener;
        // onClick tells the buttons apart by view id.
        iv_replay.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        tvComplete.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_action == v.getId()) {
            doPauseResume();
        } else if (R.id.iv_replay == v.getId()) {
            mMediaPlayer.replay(true);
        } else if (R.id.tv_delete == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onDelete(v);
            }
        } else if (R.id.iv_close == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onClose(v);
            }
        } else if (R.id.tv_complete == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onComplete(v);
            }
        }


    }

    /**
     * 根据播放器状态进行不同的ui更改操作
     *
     * @param playState 播放器状态，值是以下其中之一:
     *                  {@link VideoView#STATE_IDLE}
     *                  {@link VideoView#STATE_PLAYING}
     *                  {@link VideoView#STATE_PAUSED}
     *                  {@link VideoView#STATE_PREPARING}
     *                  {@link VideoView#STATE_PREPARED}
     *                  {@link VideoView#STATE_ERROR}
     *                  {@link VideoView#STATE_PLAYBACK_COMPLETED}
     *                  {@link VideoView#STATE_BUFFERING}
     *                  {@link VideoView#STATE_BUFFERED}
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Only IDLE, PREPARED/PLAYING, PAUSED and PLAYBACK_COMPLETED change the UI; the other
        // states only log.
        switch (playState) {
            case VideoView.STATE_IDLE:
                //播放未开始
                Timber.d("STATE_IDLE");
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                // Resets the seek bar and both time labels, so the total time reads 00:00 until
                // setAllTime or the next setProgress refresh writes it again.
                resetAllView();
                break;
            case VideoView.STATE_PREPARING:
                //正在准备播放
                Timber.d("STATE_PREPARING");
                break;
            // PREPARED falls through to PLAYING, so refresh and pause icon start as soon as the
            // clip is ready.
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                //正在播放
                Timber.d("STATE_PREPARED or STATE_PLAYING");
                //开始刷新进度
                post(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_pause);
                iv_replay.setImageResource(R.mipmap.record_play_pause);
                ivAction.setVisibility(VISIBLE);
                // While playing, only the pause/resume button shows; completion swaps this so only
                // the replay button shows.
                iv_replay.setVisibility(INVISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                Timber.d("STATE_PAUSED");
                //暂停播放
                removeCallbacks(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_start);
                ivAction.setImageResource(R.mipmap.record_play_start);
                break;
            case VideoView.STATE_BUFFERING:
                Timber.d("STATE_BUFFERING");
                //正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲，缓冲区数据足够后恢复播放)
                break;
            case VideoView.STATE_BUFFERED:
                Timber.d("STATE_BUFFERED");
                //缓冲完成
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                Timber.d("STATE_PLAYBACK_COMPLETED");
                //播放完成
                removeCallbacks(mShowProgress);
                // After completion the replay button replaces pause/resume, and resetAllView
                // clears progress and both time labels.
                ivAction.setVisibility(INVISIBLE);
                iv_replay.setVisibility(VISIBLE);
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                resetAllView();
                break;
            case VideoView.STATE_ERROR:
                Timber.d("STATE_ERROR");
                //播放错误
                break;
        }
    }

    /**
     * Clears the secondary (buffered) progress as well, so a new clip starts with an empty bar.
     */
    private void resetAllView() {
        seekbar.setProgress(0);
        seekbar.setSecondaryProgress(0);
        tvTime.setText("00:00");
        tvAllTime.setText("00:00");
    }

    public void setAllTime(String time) {
        // Guarded because it can be called before initView has looked up the label.
        if (tvAllTime != null) {
            tvAllTime.setText(time);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code (setProgress during playback) is ignored here; only user drags
        // update the time label, and the actual seek waits for onStopTrackingTouch.
        if (!fromUser) {
            return;
        }

        // Maps thumb position to milliseconds in long arithmetic: duration 60000, progress 250,
        // max 1000 gives 60000 * 250 / 1000 = 15000, so the label shows the time for 15000 ms.
        long newPosition = (mMediaPlayer.getDuration() * progress) / seekBar.getMax();
        if (tvTime != null) {
            tvTime.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops both the progress refresh and the auto-hide runnable so the controls stay visible
        // and still during the drag.
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Same mapping as onProgressChanged, applied once at release; the flag is cleared only
        // after seekTo, then refresh restarts and show() brings the controls back.
        long newPosition = (mMediaPlayer.getDuration() * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        mIsDragging = false;
        post(mShowProgress);
        show();
    }

    @Override
    protected int setProgress() {
        // Returns 0 without touching the UI when there is no player or the user is dragging.
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekbar != null) {
            // A duration of 0 or less means it is not known yet, so the seek bar is disabled
            // instead of dividing by it.
            if (duration > 0) {
                seekbar.setEnabled(true);
                // Computed in double to avoid int truncation: position 15000, duration 60000, max
                // 1000 gives 0.25 * 1000 = 250.
                int progress = (int) (position * 1.0 / duration * seekbar.getMax());
                seekbar.setProgress(progress);
            } else {
                seekbar.setEnabled(false);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            if (percent >= 95) {
                //解决缓冲进度在结束的时候不能100%问题
                seekbar.setSecondaryProgress(seekbar.getMax());
            } else {
                // Scales a 0–100 percentage by 10, so it fits a seek bar whose max is 1000; 50
                // percent becomes 500.
                seekbar.setSecondaryProgress(percent * 10);
            }
        }

        if (tvAllTime != null) {
            tvAllTime.setText(stringForTime(duration));
        }
        if (tvTime != null) {
            tvTime.setText(stringForTime(position));
        }

        // The returned value is the current position in milliseconds, or 0 from the early return
        // above.
        return position;
    }

    /**
     * Only onClose, onDelete and onComplete are called from this class's onClick.
     */
    public interface OnElementClickListener {
        //关闭界面
        void onClose(View view);

        //删除
        void onDelete(View view);

        //完成
        void onComplete(View view);

        //推入练习题
        void onCompleteInsert(View view);
    }
}
