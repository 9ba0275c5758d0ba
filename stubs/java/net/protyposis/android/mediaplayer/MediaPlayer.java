// Stand-in for MediaPlayer-Extended's MediaPlayer (net.protyposis.android.mediaplayer): the player handed to VideoView's listeners, over the platform android.media.MediaPlayer.
package net.protyposis.android.mediaplayer;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * The library's player decodes media itself with MediaCodec; this stub only forwards to the
     * platform player held here.
     */
    final android.media.MediaPlayer player = new android.media.MediaPlayer();

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** In milliseconds. */
    public int getDuration() {
        return player.getDuration();
    }

    /** In milliseconds. */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
