/*
 * Controls one audio clip: tapping the row plays, pauses, resumes or replays through the player,
 * and a speaker icon animates while playing. A text view shows the length in seconds, and an
 * optional delete icon takes a caller's listener. initView binds the views. After that,
 * setPlayState, driven by the player, starts or stops the animation and the progress callback for
 * each state.
 */
package net.sytavex.homework.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.homework.R;

import timber.log.Timber;

public class CommonAudioRecordController extends BaseAudioController {

    private static final String TAG = "SimpleAudioRecordController";

    private ImageView animPlay;

    private ImageView iv_delete;

    private AnimationDrawable anim;

    private AppCompatTextView tv_duration;

    public CommonAudioRecordController(Context context) {
        super(context);
    }

    public CommonAudioRecordController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAudioRecordController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ho_audio_controller;
    }

    /**
     * 播放动画开始
     */
    private void animStart(){
        Timber.d("播放动画开始");
        animPlay.setImageResource(R.drawable.anim_voice_play);
        anim = (AnimationDrawable) animPlay.getDrawable();
        anim.start();
    }

    /**
     * 播放动画结束
     */
    private void animStop(){
        // anim is null until the first animStart, so stopping before any playback, as initView
        // does, leaves the icon untouched.
        if (anim != null) {
            Timber.d("播放动画停止");
            anim.stop();
            animPlay.setImageResource(R.drawable.audio_voice);
        }
    }

    /**
     * 显示音频时长（秒）
     */
    public void visTime(int seconds){
        // Appends a double quote as the seconds mark, so 15 shows as 15".
        tv_duration.setText(seconds+"\"");
    }

    @Override
    protected void initView() {
        super.initView();
        // findView must run before animStop and before any state change, because the view fields
        // stay null until it binds them.
        findView();
        animStop();
    }

    private void findView(){
        RelativeLayout relativeLayout = findViewById(R.id_2.cl_audio);
        animPlay = findViewById(R.id_2.iv_volume);
        tv_duration = findViewById(R.id_2.tv_duration);
        iv_delete = findViewById(R.id_2.iv_delete);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放完成(5)或出错(-1)时重新播放，否则切换暂停/继续
                if (mMediaPlayer != null && (mCurrentPlayState == VideoView.STATE_PLAYBACK_COMPLETED || mCurrentPlayState == VideoView.STATE_ERROR)) {
                    mMediaPlayer.replay(true);
                } else {
                    doPauseResume();
                }
            }
        });

    }

    /**
     * Showing the delete icon also stops the animation but does not pause the player; hiding it
     * leaves any earlier listener attached.
     */
    public void setDeleteVis(boolean visType,OnClickListener onClickListener){
        if(visType) {
            iv_delete.setVisibility(VISIBLE);
            this.animStop();
            iv_delete.setOnClickListener(onClickListener);
        }else{
            iv_delete.setVisibility(GONE);
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // PREPARED and PLAYING both start the animation and post mShowProgress. PAUSED and
        // PLAYBACK_COMPLETED stop the animation and remove that callback. IDLE and ERROR only stop
        // the animation, and the preparing and buffering states only log.
        switch (playState){
            case VideoView.STATE_IDLE:
                Timber.d("空闲");
                this.animStop();
                break;
            case VideoView.STATE_PREPARING:
                Timber.d("准备");
                break;
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                Timber.d("开始播放");
                this.animStart();
                post(mShowProgress);
                break;
            case VideoView.STATE_PAUSED:
                Timber.d("暂停");
                this.animStop();
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_ERROR:
                Timber.d("错误");
                this.animStop();
                break;
            case VideoView.STATE_BUFFERING:
                Timber.d("STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                Timber.d("STATE_BUFFERED");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                Timber.d("STATE_PLAYBACK_COMPLETED");
                this.animStop();
                removeCallbacks(mShowProgress);
                break;
        }
    }
}
