// Stand-in for MediaPlayer-Extended's VideoView (net.protyposis.android.mediaplayer, customised build with volume, viewport, audio delegate and frame listener): a SurfaceView playing through the platform media player; the platform player hands out no PCM, so the audio delegate is kept but never fed.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnFrameChangeListener {
        void onFrameChange(int msec);
    }

    private static final int FRAME_INTERVAL = 40;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int volume = 1000;
    private AudioDelegate audioDelegate;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekListener onSeekListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private OnFrameChangeListener onFrameChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !isPlaying()) return;
            if (onFrameChangeListener != null) {
                onFrameChangeListener.onFrameChange(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    /**
     * This stub has only the constructor for code; the library's VideoView also has constructors
     * that take an AttributeSet, so it can be inflated from layout XML.
     */
    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.player.setOnPreparedListener(p -> {
            prepared = true;
            applyVolume();
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            if (startWhenPrepared) start();
        });
        mp.player.setOnErrorListener((p, what, extra) ->
                onErrorListener != null && onErrorListener.onError(mp, what, extra));
        mp.player.setOnInfoListener((p, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        mp.player.setOnSeekCompleteListener(p -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mp);
        });
        mp.player.setOnCompletionListener(p -> {
            handler.removeCallbacks(frameTick);
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        });
        try {
            mp.player.setDataSource(path);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mp.player.setDisplay(getHolder());
            }
            mp.player.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) onErrorListener.onError(mp, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mediaPlayer == null) return;
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.player.start();
        handler.removeCallbacks(frameTick);
        handler.post(frameTick);
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared) mediaPlayer.player.pause();
        handler.removeCallbacks(frameTick);
    }

    public void stopPlayback() {
        handler.removeCallbacks(frameTick);
        if (mediaPlayer != null) {
            mediaPlayer.player.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    /** In milliseconds. */
    public void seekTo(int msec) {
        if (mediaPlayer == null || !prepared) return;
        if (onSeekListener != null) onSeekListener.onSeek(mediaPlayer);
        mediaPlayer.player.seekTo(msec);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.player.isPlaying();
    }

    /** 0 (mute) to 1000 (full). */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null && prepared) mediaPlayer.player.setVolume(volume / 1000f, volume / 1000f);
    }

    /** Shows the picture turned by degree within a width x height viewport. */
    public void viewport(int width, int height, int degree) {
        setRotation(degree);
    }

    public void setAudioDelegate(AudioDelegate audioDelegate) {
        this.audioDelegate = audioDelegate;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        onFrameChangeListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) mediaPlayer.player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) mediaPlayer.player.setDisplay(null);
    }
}
