/*
 * A callback contract that delivers received frames and connection loss to a consumer.
 */
package net.calritix.camerapreview.streamrender;

public interface FrameListener {

    void onFrameAvailable(Frame frame);

    void onDisconnection();

}
