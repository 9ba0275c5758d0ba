/*
 * Renders the camera preview in software. show opens and configures a camera, points its preview
 * at a throwaway SurfaceTexture and registers this view as the preview callback. onPreviewFrame
 * turns each NV21 frame into a bitmap shown in this ImageView. hide stops and releases the camera
 * and the texture, and swapCamera flips showFrontCamera between a hide and a show. show also
 * writes the preview size into the shared params object.
 */
package net.calritix.camerapreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Shows the camera preview by drawing each NV21 preview frame into an ImageView.
 */
public class ImageViewRender extends ImageView implements Render, Camera.PreviewCallback {
    private Camera camera;
    private CameraPreviewParams params;
    private SurfaceTexture surfaceTexture;
    private StateChangeListener stateChangeListener;

    public ImageViewRender(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void show(CameraPreviewParams params) throws Exception {
        this.params = params;
        // If a camera is already open, show only stores params, so call hide first to apply new
        // params.
        if (camera != null) return;
        camera = CameraUtils.getDefaultCamera(params);
        if (camera == null) return;
        Camera.Size size = CameraUtils.setParameters(camera, params);
        // In portrait the frame is turned a quarter turn, so width and height swap: a 640x480
        // preview is recorded as 480x640.
        int w = params.portrait ? size.height : size.width;
        int h = params.portrait ? size.width : size.height;
        if (params.showFrontCamera) {
            params.frontPreviewWidth = w;
            params.frontPreviewHeight = h;
        } else {
            params.previewWidth = w;
            params.previewHeight = h;
        }
        // The preview needs a target; the frames themselves come through onPreviewFrame.
        surfaceTexture = new SurfaceTexture(0);
        camera.setPreviewTexture(surfaceTexture);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame is encoded to JPEG at quality 80 and decoded back, because YuvImage only
        // offers JPEG output.
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) return;
        // The back camera in portrait turns 90°. The front camera turns 270° in portrait and is
        // flipped horizontally; in landscape it is only flipped.
        if (params.portrait || params.showFrontCamera) {
            Matrix matrix = new Matrix();
            if (params.portrait) matrix.postRotate(params.showFrontCamera ? 270 : 90);
            if (params.showFrontCamera) matrix.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(bitmap);
    }

    @Override
    public void swapCamera() throws Exception {
        hide();
        params.showFrontCamera = !params.showFrontCamera;
        show(params);
    }

    @Override
    public void hide() {
        // This serialises release with any other block synchronized on Camera.class.
        synchronized (Camera.class) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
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
}
