/*
 * Drives the playback bar of a recording review screen on the dueeeke player, and adds delete,
 * close, complete and complete-and-insert buttons that report to an optional
 * OnElementClickListener. BaseVideoController supplies mMediaPlayer, the mShowProgress and
 * mFadeOut runnables and stringForTime; this class inflates media_record_controller and binds the
 * seek bar, time labels and buttons. setPlayState switches icons, visibility and the progress loop
 * for each player state. setProgress mirrors the player position onto the bar unless mIsDragging
 * is set, and the seek-bar callbacks preview a drag and seek when it ends.
 */
package net.sytavex.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.media.R;

import timber.log.Timber;

public class AudioRecordController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "AudioRecordController";
    /**
     * Optional receiver for the four action buttons; while it is null, those clicks do nothing.
     */
    private OnElementClickListener onElementClickListener;
    private SeekBar seekbar;
    private AppCompatTextView tvTime;
    private AppCompatTextView tvAllTime;
    private ImageView ivAction;
    private ImageView ivClose;
    private ImageView iv_replay;
    private AppCompatTextView tvDelete;
    /**
     * Set for the length of a seek-bar drag; setProgress checks it so the thumb is not pulled back
     * to the playing position while the user holds it.
     */
    private boolean mIsDragging;
    private AppCompatTextView tvComplete;
    private AppCompatTextView tvCompleteInsert;

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        this.onElementClickListener = onElementClickListener;
    }

    public AudioRecordController(Context context) {
        super(context);
    }

    public AudioRecordController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_record_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // findView runs after super.initView and dereferences each view at once, so
        // media_record_controller must contain every id looked up.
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
        tvCompleteInsert = findViewById(R.id.tv_complete_insert);
        iv_replay = findViewById(R.id.iv_replay);
        iv_replay.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        tvComplete.setOnClickListener(this);
        tvCompleteInsert.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Play/pause and replay act on the player directly. The other four buttons are forwarded
        // to the listener only when one is set, so a click with no listener is dropped.
        if(R.id.iv_action == v.getId()){
            doPauseResume();
        }else if(R.id.iv_replay == v.getId()){
            mMediaPlayer.replay(true);
        }else if(R.id.tv_delete == v.getId()){
            if(onElementClickListener != null){
                onElementClickListener.onDelete(v);
            }
        }else if(R.id.iv_close == v.getId()){
            if(onElementClickListener != null){
                onElementClickListener.onClose(v);
            }
        }else if(R.id.tv_complete == v.getId()){
            if(onElementClickListener != null){
                onElementClickListener.onComplete(v);
            }
        }else if(R.id.tv_complete_insert == v.getId()){
            if(onElementClickListener != null){
                onElementClickListener.onCompleteInsert(v);
            }
        }
    }


    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Preparing, buffering, buffered and error only log; the remaining states update icons,
        // visibility and the progress loop.
        switch (playState){
            case VideoView.STATE_IDLE:
                Timber.d("STATE_IDLE");
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                resetAllView();
                break;
            // Prepared and playing both start the progress loop, show pause icons and keep
            // iv_replay hidden behind iv_action.
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PREPARED:
                Timber.d("STATE_PREPARED or STATE_PLAYING");
                post(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_pause);
                iv_replay.setImageResource(R.mipmap.record_play_pause);
                ivAction.setVisibility(View.VISIBLE);
                iv_replay.setVisibility(View.INVISIBLE);
                break;
            // Pausing stops the progress loop so the bar and labels stay at the paused position.
            case VideoView.STATE_PAUSED:
                Timber.d("STATE_PAUSED");
                removeCallbacks(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_start);
                ivAction.setImageResource(R.mipmap.record_play_start);
                break;
            case VideoView.STATE_PREPARING:
                Timber.d("STATE_PREPARING");
                break;
            case VideoView.STATE_BUFFERING:
                Timber.d("STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                Timber.d("STATE_BUFFERED");
                break;
            // On completion the loop stops, iv_replay replaces iv_action, and the bar and labels
            // return to zero.
            case VideoView.STATE_PLAYBACK_COMPLETED:
                Timber.d("STATE_PLAYBACK_COMPLETED");
                removeCallbacks(mShowProgress);
                ivAction.setVisibility(View.INVISIBLE);
                iv_replay.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                resetAllView();
                break;
            case VideoView.STATE_ERROR:
                Timber.d("STATE_ERROR");
                break;
        }
    }

    /**
     * Zeroes the primary and secondary progress and sets both time labels to 00:00.
     */
    private void resetAllView() {
        seekbar.setProgress(0);
        seekbar.setSecondaryProgress(0);
        tvTime.setText("00:00");
        tvAllTime.setText("00:00");
    }

    /**
     * Writes a caller-supplied total time label; setProgress replaces it with the player's
     * duration on its next run.
     */
    public void setAllTime(String allTime) {
        if (tvAllTime != null) {
            tvAllTime.setText(allTime);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        // Only the tvTime preview changes during a drag; the seek happens in onStopTrackingTouch.
        // The product is taken in long before dividing, so duration 90000, progress 500 and max
        // 1000 give 45000 without int overflow.
        long duration = mMediaPlayer.getDuration();
        long newposition = (duration * progress) / seekBar.getMax();
        if (tvTime != null) {
            tvTime.setText(stringForTime((int) newposition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses both the progress loop and the fade-out runnable for the length of the drag.
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the released progress with the same scaling as the preview, then clears
        // mIsDragging before posting the loop again so the refresh is not skipped.
        long duration = mMediaPlayer.getDuration();
        long newposition = (duration * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newposition);
        mIsDragging = false;
        post(mShowProgress);
        show();
    }

    @Override
    protected int setProgress() {
        // Returns 0 and leaves every view unchanged when there is no player or a drag is in
        // progress.
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekbar != null) {
            // Without a positive duration the bar is disabled rather than scaled. Otherwise
            // position 45000 of duration 90000 on a max of 1000 sets the progress to 500.
            if (duration > 0) {
                seekbar.setEnabled(true);
                int pos = (int) (1.0 * position / duration * seekbar.getMax());
                seekbar.setProgress(pos);
            } else {
                seekbar.setEnabled(false);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            if (percent >= 95) {
                // treat a nearly full buffer as fully buffered
                seekbar.setSecondaryProgress(seekbar.getMax());
            } else {
                // Below 95, the secondary progress is ten times the buffered percentage, so 60
                // percent gives 600.
                seekbar.setSecondaryProgress(percent * 10);
            }
        }

        if (tvAllTime != null) {
            tvAllTime.setText(stringForTime(duration));
        }
        if (tvTime != null) {
            tvTime.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Receives the delete, close, complete and complete-and-insert clicks, each with the view that
     * was tapped.
     */
    public interface OnElementClickListener {
        void onDelete(View view);

        void onClose(View view);

        void onComplete(View view);

        void onCompleteInsert(View view);
    }
}
