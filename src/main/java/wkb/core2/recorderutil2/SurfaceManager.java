/*
 * Bridges a screen-capture producer to an encoder input surface through OpenGL ES. initialize
 * wraps the encoder's surface in an EGL window surface and makes it current. It also creates a
 * SurfaceTexture on an external OES texture, whose Surface the virtual display writes into.
 * onFrameAvailable only raises volatile flags, and in dynamic mode it also wakes awaitNewImage.
 * The drawing thread then latches the frame with updateTexImage, and draw() renders the cropped
 * texture plus any watermarks. The caller sets the presentation time and calls swapBuffers to
 * submit each frame. setOutputSize must run before setCrop or any draw, since it creates both
 * filters.
 */
package wkb.core2.recorderutil2;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import net.calritix.filter.CropFilter;
import net.calritix.filter.WaterFilter;
import net.calritix.gles.EglCore;
import net.calritix.gles.GlUtil;
import net.calritix.gles.OpenGlUtils;
import net.calritix.gles.WindowSurface;

import wkb.core2.export.Watermark;

/**
 * 把 VirtualDisplay 的画面（裁剪、加水印后）绘制到编码器的输入 surface
 */
public class SurfaceManager implements SurfaceTexture.OnFrameAvailableListener {

    private EglCore eglCore;//EGL 环境
    private WindowSurface consumerSide;//编码器的输入
    private Surface producterSurface;//供 VirtualDisplay 输出画面

    //producter
    private SurfaceTexture producterSurfaceTexture;

    private int producterTextureId;
    private float[] matrix;

    private Object mFrameSyncObject;     // guards mFrameAvailable
    private volatile boolean mFrameAvailable;
    /**
     * Set for each new frame and cleared when drawImage latches it, so an idle screen is redrawn
     * from the already-latched texture without another updateTexImage.
     */
    private volatile boolean mUpdateText;
    private boolean mStaticFrameRate;//静态帧率

    private WaterFilter waterFilter;//绘制水印
    private CropFilter cropFilter;//绘制裁剪后的纹理

    private boolean watermarkIsGif;
    /**
     * A value of 0 turns off watermark drawing in draw().
     */
    private int watermarksize;
    private Watermark watermark;

    public SurfaceManager() {
        // Texture transform passed to both filters. These constructor values are used until the
        // first updateTexImage overwrites them through getTransformMatrix.
        matrix = new float[16];
        matrix[0] = 0;
        matrix[1] = 1;
        matrix[2] = 0;
        matrix[3] = 1;

        matrix[4] = 0;
        matrix[5] = 0;
        matrix[6] = 0;
        matrix[7] = 1;

        matrix[8] = 1;
        matrix[9] = 0;
        matrix[10] = 0;
        matrix[11] = 1;

        matrix[12] = 1;
        matrix[13] = 1;
        matrix[14] = 0;
        matrix[15] = 1;


        // The EGL core exists from here on, but no context is current until initialize calls
        // makeCurrent.
        eglCore = new EglCore();
        mFrameSyncObject = new Object();
    }

    /**
     * 初始化
     * consumerSide： 编码器输入
     * producterSurfaceTexture：接收 VirtualDisplay 的输出
     */
    public void initialize(Surface surface) {//surface 是编码器的输入
        consumerSide = new WindowSurface(eglCore, surface, true);
        // The context must be current on this thread before the OES texture is generated, because
        // GL calls need a current context.
        makeCurrent();
        producterTextureId = OpenGlUtils.getExternalOESTextureID();//外部 OES 纹理
        producterSurfaceTexture = new SurfaceTexture(producterTextureId);
        producterSurfaceTexture.setOnFrameAvailableListener(this);
        producterSurface = new Surface(producterSurfaceTexture);
    }

    public void setDefaultBufferSize(int width,int height){
        // Must come after initialize, which creates the SurfaceTexture.
        producterSurfaceTexture.setDefaultBufferSize(width,height);
    }

    public void setOutputSize(int width,int height){
        // Both filters render at the encoder's output size, not the screen size.
        cropFilter = new CropFilter(width,height);
        waterFilter = new WaterFilter(width,height);
    }

    public void setCrop(float x, float y, float width, float height) {
        // Requires setOutputSize first; cropFilter is null before that.
        cropFilter.crop(x,y,width,height);
    }

    public void setWatermark(Watermark watermark) {
        // release() frees this watermark, so this object takes over its lifetime.
        this.watermark = watermark;
        if(watermark==null){
            watermarksize = 0;
        }else{
            watermarksize = watermark.size();
            watermarkIsGif = watermark.isGif();
        }

    }

    public void setStaticFrameRate(boolean staticFrameRate) {
        this.mStaticFrameRate = staticFrameRate;
    }


    /**
     * timeStampNanos：当前帧的时间戳，纳秒级，编码时使用
     */
    public void setPresentationTime(long timeStampNanos) {
        consumerSide.setPresentationTime(timeStampNanos);
        GlUtil.checkGlError("eglPresentationTimeANDROID");
    }


    /**
     * surfaceTexture.getTimestamp()当静态帧率时，不同的时间戳会绘制同一张图片
     */
    public long getTimestamp() {
        return  producterSurfaceTexture.getTimestamp();
    }

    /**
     * get Surface
     */
    public Surface getSurface() {
        return this.producterSurface;
    }

    /**
     * 提交绘制结果给编码器
     */
    public void swapBuffers() {
        consumerSide.swapBuffers();
    }

    /**
     * Makes out encoder surface current.
     */
    public void makeCurrent() {
        consumerSide.makeCurrent();
    }

    public void release() {
        if(cropFilter!=null){
            cropFilter.release();
        }
        if(waterFilter!=null){
            waterFilter.release();
        }
        if(watermark!=null){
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
            // The EGL core is released last, after the filters, the watermark and the surfaces.
            eglCore.release();
        }
    }



    /**
     * 动态帧率
     * must be same thread with onFrameAvailable
     */
    public void awaitNewImage() {
        // Waits on the lock for up to 2,500 ms per attempt and throws RuntimeException if no frame
        // has arrived. An interrupt is rethrown wrapped as well. The flag is consumed before the
        // frame is latched.
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(2500);
                    if (!mFrameAvailable) {
                        throw new RuntimeException("Camera frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            mFrameAvailable = false;
        }

        // Latch the data.
        GlUtil.checkGlError("before updateTexImage");
        // updateTexImage must run on the thread whose EGL context is current.
        producterSurfaceTexture.updateTexImage();
        producterSurfaceTexture.getTransformMatrix(matrix);
    }


    /**
     * 静态帧率，图片停止更新时也重复绘制。 放到循环里不断绘制。
     * return false 表示没有画图，true 表示已画图
     */
    public boolean drawImage() {
        //The frame rate is static
        if (mStaticFrameRate) {

            // Only awaitNewImage clears mFrameAvailable, so in static mode this returns false only
            // until the first frame arrives; after that every call draws.
            if(mFrameAvailable){
                if (mUpdateText) {
                    mUpdateText = false;
                    producterSurfaceTexture.updateTexImage();
                    producterSurfaceTexture.getTransformMatrix(matrix);
                }

                draw();
                return true;
            }

            return false;
        }



        //The frame rate is dynamic 这样没更新也会绘制
        draw();
        return true;
    }

    /**
     * 将纹理和水印渲染到EGLSurface
     */
    public void draw() {
        // The crop pass runs first so the watermarks are drawn over the screen image.
        cropFilter.drawFrame(producterTextureId,matrix);
        if(watermarksize>0){
            // A GIF watermark advances one frame per draw call, so its speed follows the encoder's
            // frame rate. Otherwise all watermarksize images are drawn on every call.
            if(watermarkIsGif){
                RectF rectf = watermark.nextRectF();
                waterFilter.setPosition(rectf.left,rectf.top,rectf.right,rectf.bottom);
                waterFilter.drawFrame(watermark.nextBitmap(),matrix);
            }else{
                for (int i = 0; i < watermarksize; i++) {
                    RectF rectf = watermark.getRectf(i);
                    waterFilter.setPosition(rectf.left,rectf.top,rectf.right,rectf.bottom);
                    waterFilter.drawFrame(watermark.getBitmap(i),matrix);
                }
            }

        }

    }

    /**
     * 有新画面时回调
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // In static mode no thread waits on the lock, so the flags are set without a notify.
        if (mStaticFrameRate) {
            mFrameAvailable = true;
            mUpdateText = true;
            return;
        }
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mUpdateText = true;
            mFrameSyncObject.notifyAll();
        }
    }
}
