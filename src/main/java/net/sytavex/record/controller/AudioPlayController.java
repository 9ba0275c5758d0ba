/*
 * Audio-only controller for the dkplayer VideoView. It has no visible controls and turns player
 * state changes into two listener callbacks, onPlay and onCompleted. The base class stores the
 * current state first, then this subclass logs the state and notifies the optional
 * OnAudioPlayListener set through setOnAudioPlayListener.
 */
package net.sytavex.record.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;

import net.sytavex.record.R;

import timber.log.Timber;

/*
 *  音频播放controller
 */
public class AudioPlayController extends BaseAudioController {

    private static final String TAG = "AudioPlayController";

    public AudioPlayController(@NonNull Context context) {
        super(context);
    }

    public AudioPlayController(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayController(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout it returns holds no playback controls, so this controller only watches state and
     * shows nothing.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.re_null_controller;
    }

    @Override
    public void setPlayState(int playState) {
        // The base call stores the state in mCurrentPlayState before the listener runs, so a
        // listener that reads the controller's state sees the new value.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                Timber.d("STATE_IDLE");
                break;
            case VideoView.STATE_PREPARING:
                Timber.d("STATE_PREPARING");
                break;
            case VideoView.STATE_PREPARED:
            // PREPARED falls through to PLAYING, so onPlay can fire twice for one start: once when
            // the media is prepared and again when playback begins.
            case VideoView.STATE_PLAYING:
                Timber.d("STATE_PREPARED or STATE_PLAYING");
                if (null != onAudioPlayListener) {
                    onAudioPlayListener.onPlay();
                }
                break;
            case VideoView.STATE_PAUSED:
                Timber.d("STATE_PAUSED");
                break;
            case VideoView.STATE_ERROR:
                Timber.d("STATE_ERROR");
                break;
            // Only completion and the prepared or playing states reach the listener. Pause, error,
            // buffering and idle are just logged.
            case VideoView.STATE_PLAYBACK_COMPLETED:
                Timber.d("STATE_PLAYBACK_COMPLETED");
                if (null != onAudioPlayListener) {
                    onAudioPlayListener.onCompleted();
                }
                break;
            case VideoView.STATE_BUFFERING:
                Timber.d("STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                Timber.d("STATE_BUFFERED");
                break;
        }
    }

    /**
     * This field is null until setOnAudioPlayListener is called, and each callback checks for
     * null, so the controller works with no listener attached.
     */
    private OnAudioPlayListener onAudioPlayListener;

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }

    /**
     * The caller implements this interface to learn when audio starts and when it finishes.
     */
    public interface OnAudioPlayListener {
        void onPlay();

        void onCompleted();
    }
}
