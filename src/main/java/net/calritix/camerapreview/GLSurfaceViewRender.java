/*
 * Camera preview drawn on a GL surface through a filter that can add a beauty level. The camera
 * opens once both show has run and the surface exists: whichever of show or onSurfaceCreated comes
 * second opens it, under a lock on this. Frames reach an external texture through a
 * SurfaceTexture, and each new frame requests a render. onDrawFrame then latches that frame and
 * draws it through cameraInputFilter. hide releases the camera, deletes textures and stops the
 * sensor that triggers autofocus.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.calritix.camerapreview.listener.ICameraOperation;
import net.calritix.camerapreview.magiccamera.MagicBaseView;
import net.calritix.camerapreview.magiccamera.filter.base.MagicCameraInputFilter;
import net.calritix.camerapreview.magiccamera.utils.MagicParams;
import net.calritix.camerapreview.magiccamera.utils.OpenGlUtils;
import net.calritix.common.SensorUtils;

public class GLSurfaceViewRender extends MagicBaseView implements Render, ICameraOperation {

    public interface OnCameraOpenedListener {
        void opened(int imgWidth, int imgHeight);
    }

    private Camera camera;
    private CameraPreviewParams params;
    /**
     * Guarded by this; together these flags make the camera open once per show/hide cycle.
     */
    private boolean isSurfaceCreated, alreadyOpen;
    private SurfaceTexture surfaceTexture;
    private OnCameraOpenedListener onCameraOpenedListener;
    private StateChangeListener stateChangeListener;
    /**
     * Last zoom applied by setZoom; it is not read back from the camera.
     */
    private int mZoom;
    private MagicCameraInputFilter cameraInputFilter;
    private SensorUtils sensorUtils;

    public GLSurfaceViewRender(Context context) {
        this(context, null);
    }

    public GLSurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        MagicParams.context = context;
        sensorUtils = new SensorUtils(context, sensorListener);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        // If the surface does not exist yet, opening the camera is left to onSurfaceCreated.
        this.params = params;
        getHolder().addCallback(this);
        synchronized (this) {
            if (!alreadyOpen && isSurfaceCreated) {
                openCamera();
                alreadyOpen = true;
            }
        }

        // The beauty level is 6 only for the front camera with beautyOpen set, otherwise 0.
        // onSurfaceCreated applies the same rule because the filter may not exist yet here.
        if (cameraInputFilter != null) {
            if (this.params.beautyOpen) {
                if (!this.params.showFrontCamera) {
                    cameraInputFilter.setBeautyLevel(0);
                } else {
                    cameraInputFilter.setBeautyLevel(6);
                }
            } else {
                cameraInputFilter.setBeautyLevel(0);
            }
        }
        sensorUtils.register();
    }

    @Override
    public void swapCamera() throws Exception {
        // hide releases the camera and clears alreadyOpen, so show's reopen fetches a new camera
        // using the toggled showFrontCamera.
        hide();
        params.showFrontCamera = !params.showFrontCamera;
        show(params);
    }

    @Override
    public void hide() {
        stopCamera();
        alreadyOpen = false;
        sensorUtils.unregister();
    }

    @Override
    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        if (cameraInputFilter == null) {
            cameraInputFilter = new MagicCameraInputFilter();
        }
        cameraInputFilter.init();
        if (params.beautyOpen) {
            if (!params.showFrontCamera) {
                cameraInputFilter.setBeautyLevel(0);
            } else {
                cameraInputFilter.setBeautyLevel(6);
            }
        } else {
            cameraInputFilter.setBeautyLevel(0);
        }
        // The external texture and its SurfaceTexture are created once. If allocation fails,
        // textureId stays -1 and surfaceTexture stays null, and onDrawFrame then draws nothing.
        if (textureId == -1) {
            textureId = OpenGlUtils.getExternalOESTextureID();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            }
        }

        synchronized (this) {
            isSurfaceCreated = true;
            if (!alreadyOpen) {
                try {
                    openCamera();
                } catch (Exception e) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onStateChange(e.getMessage());
                    }
                }
                alreadyOpen = true;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if (surfaceTexture == null) {
            return;
        }

        // Latches the newest camera frame; its transform matrix must be applied when sampling the
        // external texture.
        surfaceTexture.updateTexImage();
        float[] mtx = new float[16];
        surfaceTexture.getTransformMatrix(mtx);
        cameraInputFilter.setTextureTransformMatrix(mtx);
        cameraInputFilter.onDrawFrame(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Draws on demand, one render per new camera frame.
            requestRender();
        }
    };

    /**
     * Reuses an open camera or obtains one for params. In portrait the size is swapped, so
     * 1280x720 becomes 720x1280. The result goes to the front or back preview fields that
     * CameraView reads.
     */
    private void openCamera() throws Exception {
        if (camera == null) {
            camera = CameraUtils.getDefaultCamera(params);
        }
        if (camera != null) {
            Camera.Size size = CameraUtils.setParameters(camera, params);

            if (params.portrait) {
                imageWidth = size.height;
                imageHeight = size.width;
            } else {
                imageWidth = size.width;
                imageHeight = size.height;
            }

            if (params.showFrontCamera) {
                params.frontPreviewWidth = imageWidth;
                params.frontPreviewHeight = imageHeight;
            } else {
                params.previewWidth = imageWidth;
                params.previewHeight = imageHeight;
            }

            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            cameraInputFilter.onInputSizeChanged(imageWidth, imageHeight);
            adjustSize(0, false, true);
            camera.startPreview();
        }

        // Runs even when no camera was obtained, reporting whatever image size is held.
        if (onCameraOpenedListener != null){
            onCameraOpenedListener.opened(imageWidth, imageHeight);
        }
    }

    /**
     * Each sensor trigger asks for a one-shot autofocus while a camera is open; failures are only
     * printed.
     */
    private SensorUtils.TriggerListener sensorListener = new SensorUtils.TriggerListener() {
        @Override
        public void trigger() {
            if (camera != null) {
                try {
                    camera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setOnCameraOpenedListener(OnCameraOpenedListener onCameraOpenedListener) {
        this.onCameraOpenedListener = onCameraOpenedListener;
    }

    /**
     * Returns -1 when there is no camera or zoom is unsupported; otherwise the value is capped at
     * 40, so a camera reporting 60 yields 40.
     */
    @Override
    public int getMaxZoom() {
        if (camera == null) {
            return -1;
        }
        Camera.Parameters param = camera.getParameters();
        if (!param.isZoomSupported()) {
            return -1;
        }
        return param.getMaxZoom() <= 40 ? param.getMaxZoom() : 40;
    }

    /**
     * Does nothing without a camera or zoom support, and mZoom changes only when the zoom was
     * applied.
     */
    @Override
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters param = camera.getParameters();
        if (!param.isZoomSupported()) {
            return;
        }
        param.setZoom(zoom);
        camera.setParameters(param);
        this.mZoom = zoom;
    }

    @Override
    public int getZoom() {
        return mZoom;
    }

    /**
     * The preview callback is cleared before stopping and releasing, and camera is nulled so
     * openCamera obtains a fresh one. Textures are deleted even when no camera was open.
     */
    private void stopCamera() {
        synchronized (Camera.class) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            deleteTextures();
        }
    }

    /**
     * Does nothing while the camera is closed; the callback is passed as takePicture's JPEG
     * callback.
     */
    public void takeCamera(Camera.PictureCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, callback);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDecoderListener(DecoderListener decoderListener) {
    }
}
