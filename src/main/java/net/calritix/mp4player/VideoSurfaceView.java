/*
 * Adapts a VideoView from the protyposis media player library to the Player interface. Control
 * calls such as play, pause, stop, seek, volume and viewport go straight to the view, and playback
 * events flow back out through the MP4PlayerListener given at construction. The view is created
 * once in the constructor and reused, so getView can be placed in a layout before any source is
 * set. setVideoParams must run before playback, because it both attaches the event listeners and
 * sets the source path.
 */
package net.calritix.mp4player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import net.protyposis.android.mediaplayer.AudioDelegate;
import net.protyposis.android.mediaplayer.VideoView;

public class VideoSurfaceView implements Player{
    private MP4PlayerListener mp4PlayerListener;
    private VideoView videoView;
    private Context context;
    private AudioDelegate audioDelegate;

    public VideoSurfaceView( Context context, MP4PlayerListener mp4PlayerListener, AudioDelegate audioDelegate) {
        this.context=context;
        this.mp4PlayerListener = mp4PlayerListener;
        this.audioDelegate = audioDelegate;
        this.videoView = new VideoView(this.context);
    }

    @Override
    public void setVideoParams(MP4PlayerParams params) {
        // Listeners are attached before the path is set so they are in place before the new source
        // starts loading; each call replaces the listeners set by the previous call.
        initVideoView();
        videoView.setVideoPath(params.src);
    }

    @Override
    public void play() {
         videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
         videoView.stopPlayback();
    }

    @Override
    public void seekTo(int position) {
        // Any exception from the seek is printed and swallowed, so the caller gets no error.
        try {
            videoView.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying(){
        return  videoView!=null && videoView.isPlaying();
    }

    public View getView(){
        return this.videoView;
    }

    @Override
    public void setCover(Bitmap cover) {

    }

    @Override
    public int getVolume() {
        return videoView.getVolume();
    }

    @Override
    public void setVolume(int percent) {
        videoView.setVolume(percent);
    }

    @Override
    public void viewport(int width, int height, int degree) {
        videoView.viewport(width,height,degree);
    }

    private void initVideoView() {
        videoView.setOnPreparedListener(mp -> {
            // The audio delegate is attached only once the source is prepared; then the listener
            // gets the prepared player's width, height and duration.
            videoView.setAudioDelegate(audioDelegate);
            mp4PlayerListener.onPrepared(mp.getVideoWidth(),mp.getVideoHeight(),mp.getDuration());
        });

        videoView.setOnErrorListener((mp, what, extra) ->{
            // Only the extra code reaches the listener, e.g. extra 5 gives "error: 5"; returning
            // true reports the error as handled.
            mp4PlayerListener.onError("error: " + extra);
            return true;
        } );

        videoView.setOnInfoListener((mp, what, extra) ->{
            String info;
            // The four known info codes are turned into their MediaPlayer constant names, and any
            // other code is passed on as an empty string; false is returned so the event is not
            // marked handled.
            switch (what) {
                case 701:
                    info = "MEDIA_INFO_BUFFERING_START";
                    break;
                case 702:
                    info ="MEDIA_INFO_BUFFERING_END";
                    break;
                case 3:
                    info = "MEDIA_INFO_VIDEO_RENDERING_START";
                    break;
                case 700:
                    info = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                    break;
                default:
                    info = "";
            }

            mp4PlayerListener.onInfo(info);
            return false;
        });

        videoView.setOnSeekListener( mp ->
            mp4PlayerListener.onSeek(mp.getCurrentPosition())
        );

        videoView.setOnSeekCompleteListener(
                mp ->  mp4PlayerListener.onSeekComplete(mp.getCurrentPosition())
        );

        videoView.setOnFrameChangeListener(
                msec -> mp4PlayerListener.onFrameChange(msec)
        );

        videoView.setOnCompletionListener(mp -> {
            mp4PlayerListener.onCompletion();
        });
    }

}
