/*
 * A view that shows a pairing QR code and, once a client streams, renders the decoded H.264 video
 * into a TextureView. The constructor routes NetworkThread frames into DecodeThread and registers
 * itself as the decoder's listener. It then posts the creation of the TextureView and the QR
 * overlay. When the surface texture becomes available, the decoder gets its surface and the server
 * starts. The first size notification hides the QR view; sizes and commands are passed on to an
 * outer DecoderListener.
 */
package net.calritix.camerapreview.streamrender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.camerapreview.DecoderListener;
import net.calritix.camerapreview.Render;
import net.calritix.camerapreview.StateChangeListener;

public class StreamRender extends FrameLayout implements Render, DecoderListener {

    private TextureView textureView;

    private QRCodeView qrCodeView;

    private CameraPreviewParams previewParams;

    private Surface previewSurface;

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The surface is handed over before the server starts, so a SIZE frame can configure
            // the codec with it.
            previewSurface = new Surface(surface);
            decodeThread.setSurface(previewSurface);
            networkThread.start();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private NetworkThread networkThread;
    private DecodeThread decodeThread;

    private DecoderListener decoderListener;

    public StreamRender(Context context) {
        this(context, null);
    }

    public StreamRender(Context context, AttributeSet attrs) {
        super(context, attrs);

        networkThread = new NetworkThread();
        decodeThread = new DecodeThread();
        decodeThread.setDecoderListener(this);
        networkThread.setFrameListener(decodeThread.getFrameListener());

        // The posted setup runs after construction, so a show call made right after the
        // constructor is seen in previewParams.
        post(new Runnable() {
            @Override
            public void run() {
                textureView = new TextureView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(textureView, layoutParams);
                textureView.setSurfaceTextureListener(surfaceTextureListener);

                qrCodeView = new QRCodeView(getContext());
                addView(qrCodeView, layoutParams);

                if(previewParams != null){
                    qrCodeView.init(previewParams);
                }
            }
        });
    }

    @Override
    public void show(CameraPreviewParams previewParams) throws Exception {
        // This only stores the params; they reach the QR view only if set before the posted setup
        // runs.
        this.previewParams = previewParams;
    }

    @Override
    public void swapCamera() throws Exception {
        networkThread.sendCommand(NetworkThread.SWITCH_CAMERA);
    }

    @Override
    public void hide() {
        // After 500 ms, this ends the accept loop, closes the sockets and then releases the
        // decoder, in that order.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                networkThread.stop();
                networkThread.release();
                decodeThread.stop();
            }
        }, 500);
    }

    @Override
    public void onSizeChange(int videoWidth, int videoHeight) {
        // NetworkThread's handler is created in this constructor, so this callback arrives on the
        // constructing thread's looper.
        qrCodeView.setVisibility(GONE);
        if(decoderListener != null)
            decoderListener.onSizeChange(videoWidth, videoHeight);
    }

    @Override
    public void onCommand(int command) {
        if(decoderListener != null)
            decoderListener.onCommand(command);
    }

    @Override
    public void setDecoderListener(DecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }

    @Override
    public void setStateChangeListener(StateChangeListener stateChangeListener) {
    }

    @Override
    public View getView() {
        return this;
    }
}
