/*
 * Receives what live capture produces: screen frames as raw bytes with their size, plain audio
 * buffers, and extra mixed audio channels keyed by an index.
 */
package wkb.core2.opengllive.capture;

/**
 * 直播采集到的画面与声音
 */
public interface OnBufferAvailableListener {

    void onScreenCaptureBufferAvailable(byte[] buffer, int width, int height);

    /**
     * 新增一路混音（index 为通道号）
     */
    void onMixAudioAdd(int index, int sampleRate);

    void onAudioBufferAvailable(byte[] buffer, int sampleRate, int channelCount);

    void onMixAudioBufferAvailable(int index, byte[] buffer, int sampleRate);
}
