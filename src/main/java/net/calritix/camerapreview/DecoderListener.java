/*
 * Receives frame-size changes and integer commands from a render.
 */
package net.calritix.camerapreview;

public interface DecoderListener {

    void onSizeChange(int width, int height);

    void onCommand(int command);
}
