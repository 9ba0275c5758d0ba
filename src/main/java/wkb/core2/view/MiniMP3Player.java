/*
 * Compact play and pause control laid over the canvas, positioned and sized from the left, top,
 * width and height held in MP3PlayerParams. show() binds the params and starts suspended. Each tap
 * on the control flips between play() and pause(); both swap the icon through a Handler, notify
 * the state listener with params.tag and drive the shared player from Wkb. translate() maps the
 * stored rectangle through a Matrix and writes the result back into params, so successive
 * transforms compound.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calritix.mp3player.MP3PlayerParams;

import wkb.core2.R;
import wkb.core2.export.Wkb;

/**
 * ************************************************************************
 *
 * Miniwindow MP3播放器
 *
 * ************************************************************************
 */
public class MiniMP3Player extends LinearLayout {

    // 播放器参数
    private MP3PlayerParams params;

    // 播放状态
    private enum State {
        PLAYING,
        SUSPENDED
    }
    /**
     * Set by show(), which must run before the control is tapped, because switching on a null
     * state throws.
     */
    private State playerState;

    // 回调监听器
    private OnStateChangeListener onStateChangeListener;

    // 控制键
    private ImageView mCtrl;
    // 控制键监听器
    private View.OnClickListener ctrlListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (playerState) {
                case PLAYING:
                    pause();
                    break;
                case SUSPENDED:
                    play();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tag kept apart from params.tag; only its getter and setter touch it.
     */
    private String viewTag;

    /**
     * Icon changes go through this Handler, which is bound to the looper of the thread that builds
     * the view; what 0 shows the pause image and what 1 shows the playing image.
     */
    private Handler ctrlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: // pause
                    mCtrl.setImageResource(R.drawable.media_pause_2);
                    break;
                case 1: // play
                    mCtrl.setImageResource(R.drawable.media_playing_2);
                    break;
            }
            return false;
        }
    });

    public MiniMP3Player(Context context) {
        this(context, null);
    }

    public MiniMP3Player(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.view_minimp3, this, true);

        mCtrl = (ImageView)findViewById(R.id.ctrl);
        mCtrl.setOnClickListener(ctrlListener);
    }

    // 显示
    public void show(MP3PlayerParams params) {
        this.params = params;
        // A newly shown player always starts suspended, so the first tap calls play().
        playerState = State.SUSPENDED;
        // The view must already be attached to a FrameLayout, because resetUIParams casts its
        // layout params.
        resetUIParams(params.left, params.top, params.width, params.height);
    }

    // 暂停
    public void pause() {
        ctrlHandler.sendEmptyMessage(0);
        // The listener is called without a null check, so setOnStateChangeListener must be called
        // before any tap.
        onStateChangeListener.onStop(params.tag);
        playerState = State.SUSPENDED;
        Wkb.getUIMP3Player().pause();
    }

    // 播放
    private void play() {
        ctrlHandler.sendEmptyMessage(1);
        onStateChangeListener.onPlay(params.tag);
        playerState = State.PLAYING;
        // Starts playback of params.src on the shared player.
        Wkb.getUIMP3Player().playInBackground(params.src);
    }

    // 移动
    public void translate(Matrix matrix) {
        float _left = params.left;
        float _top = params.top;
        float _right = _left + params.width;
        float _bottom = _top + params.height;
        float[] dst = new float[4];
        // The corners (left, top) and (right, bottom) are mapped as two points: left 10, top 20,
        // width 100 and height 50 under a scale of 2 give (20,40) and (220,140), so the new size
        // is 200 by 100.
        matrix.mapPoints(dst, new float[]{_left, _top, _right, _bottom});
        resetUIParams(
                dst[0],             // left
                dst[1],             // top
                dst[2] - dst[0],    // width
                dst[3] - dst[1]     // height
        );
    }

    // 重设MP3播放器视图参数
    private void resetUIParams(float left, float top, float width, float height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // The layout gets truncated ints while params keeps the float values, so rounding does not
        // build up over repeated translates.
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
        params.left = left;
        params.top = top;
        params.width = width;
        params.height = height;
    }

    public void setViewTag(String tag) {
        this.viewTag = tag;
    }

    public String getViewTag() {
        return this.viewTag;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onPlay(String tag);
        void onStop(String tag);
        void onClose(String tag);
    }

}
