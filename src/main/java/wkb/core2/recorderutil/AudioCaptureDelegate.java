/*
 * Callback handed each captured PCM frame.
 */
package wkb.core2.recorderutil;

public interface AudioCaptureDelegate {
    void audioFrameCaptured(AudioFrame frame);
}
