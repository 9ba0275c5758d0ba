/*
 * Passes frames from a producer Surface to an EGL window surface. The producer is a SurfaceTexture
 * on an external OES texture whose frame callback sets flags. drawImage latches the newest frame
 * into that texture, then draws it through a crop filter and, when a watermark is set, a watermark
 * filter onto the consumer surface, which the caller swaps. initialize must run on the drawing
 * thread, and setDefaultBufferSize and setOutputSize must follow it before setCrop or drawImage,
 * because the texture and filters are created there.
 */
package wkb.core2.opengllive.capture;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import wkb.core2.export.Watermark;
import wkb.core2.opengllive.eglcore.filter.CropFilter;
import wkb.core2.opengllive.eglcore.filter.WaterFilter;
import wkb.core2.opengllive.eglcore.gles.EglCore;
import wkb.core2.opengllive.eglcore.gles.GlUtil;
import wkb.core2.opengllive.eglcore.gles.OpenGlUtils;
import wkb.core2.opengllive.eglcore.gles.WindowSurface;

public class SurfaceManager implements SurfaceTexture.OnFrameAvailableListener {
    private EglCore eglCore;
    private int producterTextureId;
    private WindowSurface consumerSide;
    private Surface producterSurface;
    private SurfaceTexture producterSurfaceTexture;
    private volatile boolean mFrameAvailable;
    private volatile boolean mUpdateText;
    private boolean mStaticFrameRate;
    private Watermark watermark;
    private Object mFrameSyncObject;
    private float[] matrix;
    private CropFilter cropFilter;
    private WaterFilter waterFilter;

    private int watermarksize;
    private boolean watermarkIsGif;

    public SurfaceManager() {
        // These values are overwritten by the texture's transform the first time a frame is
        // latched.
        matrix = new float[]{
                0.0f, 1.0f, 0.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 1.0f, 0.0f, 1.0f,
        };
        eglCore = new EglCore();
        mFrameSyncObject = new Object();
    }

    public void initialize(Surface surface) {
        consumerSide = new WindowSurface(eglCore, surface, true);
        // The context must be current before the OES texture is created, since that is a GL call.
        makeCurrent();
        producterTextureId = OpenGlUtils.getExternalOESTextureID();
        producterSurfaceTexture = new SurfaceTexture(producterTextureId);
        producterSurfaceTexture.setOnFrameAvailableListener(this);
        producterSurface = new Surface(producterSurfaceTexture);
    }

    public void setDefaultBufferSize(int width, int height) {
        producterSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        cropFilter = new CropFilter(outputWidth, outputHeight);
        waterFilter = new WaterFilter(outputWidth, outputHeight);
    }

    public void setCrop(float x, float y, float width, float height) {
        cropFilter.crop(x, y, width, height);
    }

    public int getProducterTextureId() {
        return producterTextureId;
    }

    /**
     * A null watermark sets the size to 0, which turns off watermark drawing; the GIF flag keeps
     * its old value but is then not read.
     */
    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
        if (watermark == null) {
            watermarksize = 0;
        } else {
            watermarksize = watermark.size();
            watermarkIsGif = watermark.isGif();
        }
    }

    public void setStaticFrameRate(boolean staticFrameRate) {
        mStaticFrameRate = staticFrameRate;
    }

    public void setPresentationTime(long nsecs) {
        consumerSide.setPresentationTime(nsecs);
        GlUtil.checkGlError("eglPresentationTimeANDROID");
    }

    public long getTimestamp() {
        return this.producterSurfaceTexture.getTimestamp();
    }

    public Surface getSurface() {
        return producterSurface;
    }

    public void swapBuffers() {
        consumerSide.swapBuffers();
    }

    public void makeCurrent() {
        consumerSide.makeCurrent();
    }

    /**
     * Filters and watermark are released first, then the surfaces, and the EGL core last, since
     * the others rely on its context.
     */
    public void release() {
        if (cropFilter != null) {
            cropFilter.release();
        }
        if (waterFilter != null) {
            waterFilter.release();
        }
        if (watermark != null) {
            watermark.release();
        }
        if (producterSurface != null) {
            producterSurface.release();
        }
        if (producterSurfaceTexture != null) {
            producterSurfaceTexture.release();
        }
        if (consumerSide != null) {
            consumerSide.release();
        }
        if (eglCore != null) {
            eglCore.release();
        }
    }

    public boolean drawImage() {
        // In static mode this returns false until the first frame arrives. After that
        // mFrameAvailable stays true, so each call redraws the last latched texture and latches
        // only when a new frame has been flagged.
        if (mStaticFrameRate) {
            if (mFrameAvailable) {
                if (mUpdateText) {
                    mUpdateText = false;
                    // updateTexImage needs this thread's GL context current, which is why callers
                    // call makeCurrent before drawImage.
                    producterSurfaceTexture.updateTexImage();
                    producterSurfaceTexture.getTransformMatrix(matrix);
                }
                draw();
                return true;
            }
            return false;
        } else {
            draw();
            return true;
        }
    }

    private void draw() {
        cropFilter.drawFrame(producterTextureId, matrix);
        if (watermarksize > 0) {
            // A GIF watermark draws one animation frame per call, advancing each time; otherwise
            // every watermark item is drawn at its own rectangle.
            if (watermarkIsGif) {
                RectF rectf = watermark.nextRectF();
                waterFilter.setPosition(rectf.left, rectf.top, rectf.right, rectf.bottom);
                waterFilter.drawFrame(watermark.nextBitmap(), matrix);
            } else {
                for (int i = 0; i < watermarksize; i++) {
                    RectF rectf = watermark.getRectf(i);
                    waterFilter.setPosition(rectf.left, rectf.top, rectf.right, rectf.bottom);
                    waterFilter.drawFrame(watermark.getBitmap(i), matrix);
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // In the other mode the flags are set under the lock, and any threads waiting on
        // mFrameSyncObject are woken.
        if (mStaticFrameRate) {
            mFrameAvailable = true;
            mUpdateText = true;
        } else {
            synchronized (mFrameSyncObject) {
                mFrameAvailable = true;
                mUpdateText = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }

}
