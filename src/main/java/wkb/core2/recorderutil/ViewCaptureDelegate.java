/*
 * Callback handed each captured view frame.
 */
package wkb.core2.recorderutil;

public interface ViewCaptureDelegate {
    void viewFrameCaptured(VideoFrame frame);
}
