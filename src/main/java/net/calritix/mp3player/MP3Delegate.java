package net.calritix.mp3player;

/**
 * MP3Player 的状态回调；时间单位为微秒
 */
public interface MP3Delegate {

    void onPlayerPlaybackStarted(MP3Player player);

    void onPlayEnd(MP3Player player);

    void onPlayerError(MP3Player player);

    void onPlayerBuffering(MP3Player player);

    void onInitVolume(int volume);

    /**
     * 解码出的 PCM 数据，data 的长度即为数据长度
     */
    void onPlayerWriteData(byte[] data, int length, int size);

    void updatePlayProgress(long us);

    void onPlayerStopped(MP3Player player);
}
