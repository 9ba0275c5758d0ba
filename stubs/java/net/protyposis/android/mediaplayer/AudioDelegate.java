// Stand-in for MediaPlayer-Extended's AudioDelegate (net.protyposis.android.mediaplayer, customised build): receives the decoded audio the player writes.
package net.protyposis.android.mediaplayer;

public interface AudioDelegate {
    void onPlayerWriteData(byte[] buffer, int offset, int length);
}
