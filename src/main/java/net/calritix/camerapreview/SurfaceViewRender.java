package net.calritix.camerapreview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Shows the camera preview on a SurfaceView. The camera opens once show() has given the params
 * and the surface exists, whichever comes last.
 */
public class SurfaceViewRender extends SurfaceView implements Render, SurfaceHolder.Callback {
    private Camera camera;
    private CameraPreviewParams params;
    private boolean surfaceReady;
    private StateChangeListener stateChangeListener;

    public SurfaceViewRender(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        this.params = params;
        if (surfaceReady && camera == null) {
            openCamera();
        }
    }

    private void openCamera() throws Exception {
        camera = CameraUtils.getDefaultCamera(params);
        if (camera == null) return;
        Camera.Size size = CameraUtils.setParameters(camera, params);
        int w = params.portrait ? size.height : size.width;
        int h = params.portrait ? size.width : size.height;
        if (params.showFrontCamera) {
            params.frontPreviewWidth = w;
            params.frontPreviewHeight = h;
        } else {
            params.previewWidth = w;
            params.previewHeight = h;
        }
        camera.setPreviewDisplay(getHolder());
        camera.startPreview();
    }

    @Override
    public void swapCamera() throws Exception {
        hide();
        params.showFrontCamera = !params.showFrontCamera;
        show(params);
    }

    @Override
    public void hide() {
        synchronized (Camera.class) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDecoderListener(DecoderListener decoderListener) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (params != null && camera == null) {
            try {
                openCamera();
            } catch (Exception e) {
                if (stateChangeListener != null) {
                    stateChangeListener.onStateChange(e.getMessage());
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        hide();
    }
}
