package net.calritix.camerapreview;

import android.view.View;

/**
 * A camera preview backend shown inside CameraView.
 */
public interface Render {

    void show(CameraPreviewParams params) throws Exception;

    void swapCamera() throws Exception;

    void hide();

    void setStateChangeListener(StateChangeListener listener);

    View getView();

    void setDecoderListener(DecoderListener decoderListener);
}
