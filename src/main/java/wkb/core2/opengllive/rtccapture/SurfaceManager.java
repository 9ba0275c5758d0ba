/*
 * Carries frames from a producer Surface, backed by an external OES texture, into an EGL window
 * surface and draws them through a crop filter plus optional watermark overlays. initialize must
 * run first with the output Surface, because it creates the window surface, makes its context
 * current and only then creates the texture, SurfaceTexture and producer Surface. setOutputSize
 * must run before setCrop, drawImage or draw, since those use the filters it creates.
 * onFrameAvailable sets the shared flags, and drawImage reads them to decide whether to latch a
 * new image with updateTexImage before draw renders the crop pass and then the watermarks.
 */
package wkb.core2.opengllive.rtccapture;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import wkb.core2.export.Watermark;
import wkb.core2.opengllive.eglcore.filter.RtcCropFilter;
import wkb.core2.opengllive.eglcore.filter.WaterFilter;
import wkb.core2.opengllive.eglcore.gles.EglCore;
import wkb.core2.opengllive.eglcore.gles.GlUtil;
import wkb.core2.opengllive.eglcore.gles.OpenGlUtils;
import wkb.core2.opengllive.eglcore.gles.WindowSurface;

public class SurfaceManager implements SurfaceTexture.OnFrameAvailableListener{

    private SurfaceTexture producterSurfaceTexture;
    private Surface producterSurface;
    private int producterTextureId;
    private EglCore eglCore;
    private WindowSurface consumerSide;

    private RtcCropFilter cropFilter;
    private WaterFilter waterFilter;

    private Watermark watermark;
    private int watermarksize;
    private boolean watermarkIsGif;

    private boolean mStaticFrameRate;
    /**
     * Set to true by onFrameAvailable and never set back to false in this class, so once the first
     * frame has arrived it stays true.
     */
    private volatile boolean mFrameAvailable;
    /**
     * Set for each signalled frame and cleared when drawImage latches it, so one arrival causes at
     * most one updateTexImage.
     */
    private volatile boolean mUpdateText;

    /**
     * Lock for the non-static mode: onFrameAvailable sets the flags and calls notifyAll under it,
     * and drawImage reads and clears mUpdateText under it.
     */
    private Object mFrameSyncObject;
    /**
     * Texture transform passed to both filters; it starts as the 16 values set in the constructor
     * and is refreshed from the SurfaceTexture only in static mode, right after a latch.
     */
    private float[] matrix;

    public SurfaceManager(){
        matrix=new float[]{
                0f,1f,0f,1f,
                0f,0f,0f,1f,
                1f,0f,0f,1f,
                1f,1f,0f,1f
        };
        eglCore=new EglCore();
        mFrameSyncObject=new Object();
    }

    public void initialize(Surface surface){
        // The context must be current before the OES texture id is generated, so the window
        // surface is created and made current first.
        consumerSide=new WindowSurface(eglCore,surface,true);
        makeCurrent();
        producterTextureId= OpenGlUtils.getExternalOESTextureID();
        producterSurfaceTexture=new SurfaceTexture(producterTextureId);
        // Registering this object routes each new producer frame to onFrameAvailable, which is
        // where the flags that drawImage checks get set.
        producterSurfaceTexture.setOnFrameAvailableListener(this);
        producterSurface=new Surface(producterSurfaceTexture);
    }

    public void setDefaultBufferSize(int x,int y){
        producterSurfaceTexture.setDefaultBufferSize(x,y);
    }

    public void setOutputSize(int w,int h){
        // Both filters are built for the same output size; setCrop and draw dereference them, so
        // they are null until this has been called.
        cropFilter=new RtcCropFilter(w,h);
        waterFilter=new WaterFilter(w,h);
    }

    public void setCrop(float l,float r,float t,float b){
        cropFilter.crop(l,r,t,b);
    }

    public int getProducterTextureId(){
        return producterTextureId;
    }

    public void setWatermark(Watermark watermark){
        this.watermark=watermark;
        // A null watermark sets the count to 0, so draw skips every overlay step; watermarkIsGif
        // keeps its old value, but draw never reads it when the count is 0.
        if(watermark==null){
            watermarksize=0;
        }else {
            watermarksize=watermark.size();
            watermarkIsGif=watermark.isGif();
        }
    }

    public void setStaticFrameRate(boolean staticFrameRate){
        mStaticFrameRate=staticFrameRate;
    }

    public void setPresentationTime( long time){
        // The time is attached to the frame sent by the next swapBuffers, and any GL error is
        // checked right after the call.
        consumerSide.setPresentationTime(time);
        GlUtil.checkGlError("eglPresentationTimeANDROID");
    }

    public long getTimestamp(){
        return producterSurfaceTexture.getTimestamp();
    }

    public Surface getSurface(){
        return producterSurface;
    }
    public void swapBuffers(){consumerSide.swapBuffers();}
    public void makeCurrent(){consumerSide.makeCurrent();}
    /**
     * The filters, watermark and window surface are released before the EGL core that owns their GL context.
     */
    public void release(){
        if (producterSurface!=null)producterSurface.release();
        if (producterSurfaceTexture!=null)producterSurfaceTexture.release();
        if (cropFilter!=null)cropFilter.release();
        if (waterFilter!=null)waterFilter.release();
        if (watermark!=null)watermark.release();
        if (consumerSide!=null)consumerSide.release();
        if (eglCore!=null)eglCore.release();
    }
    /**
     * In static mode this returns false only until the first frame arrives, because
     * mFrameAvailable is never cleared. After that it redraws the last latched image on every call
     * and latches a new one only when a frame was signalled. In the other mode it latches a new
     * image when a frame was signalled, then draws.
     */
    public boolean drawImage() {
        if(mStaticFrameRate){
            if(mFrameAvailable){
                if (mUpdateText) {
                    mUpdateText = false;
                    producterSurfaceTexture.updateTexImage();
                    producterSurfaceTexture.getTransformMatrix(matrix);
                }
                draw();
                return true;
            }else {
                return false;
            }
        }else {
            boolean update;
            // Reading and clearing the flag in one locked step means a frame signalled between the
            // read and the clear cannot be dropped without being latched.
            synchronized (mFrameSyncObject) {
                update = mUpdateText;
                mUpdateText = false;
            }
            if (update) producterSurfaceTexture.updateTexImage();
            draw();
        }
        return true;
    }

    public void draw(){
        cropFilter.drawFrame(producterTextureId,matrix);
        // A GIF watermark draws one frame per call, moving ahead through nextRectF and nextBitmap;
        // otherwise every watermark index from 0 to watermarksize - 1 is drawn at its own rect on
        // each call.
        if(watermarksize>0){
            if(watermarkIsGif){
                RectF r=watermark.nextRectF();
                waterFilter.setPosition(r.left,r.top,r.right,r.bottom);
                waterFilter.drawFrame(watermark.nextBitmap(),matrix);
            }else {
                for (int i = 0; i < watermarksize; i++) {
                    RectF r=watermark.getRectf(i);
                    waterFilter.setPosition(r.left,r.top,r.right,r.bottom);
                    waterFilter.drawFrame(watermark.getBitmap(i),matrix);
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // In static mode the flags are volatile and written without the lock; only the other mode
        // notifies threads waiting on mFrameSyncObject.
        if (mStaticFrameRate) {
            mFrameAvailable = true;
            mUpdateText = true;
        }else {
            synchronized (mFrameSyncObject) {
                mFrameAvailable = true;
                mUpdateText = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }
}
