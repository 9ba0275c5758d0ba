/*
 * Records a MediaProjection screen through a MediaCodec surface encoder on a worker thread.
 * start() configures the codec and launches the worker. The worker builds a SurfaceManager and a
 * VirtualDisplay, then loops: it draws frames into the codec's input surface, stamps each with a
 * TimerService time, and drains encoded output to the delegate. The isRunning, pause and
 * videoPause flags are atomic because a controlling thread flips them while the worker reads them.
 * pause makes the loop skip its passes. videoPause makes the static-rate path redraw the current
 * texture on each tick. stop() clears isRunning, joins the worker, and only then releases the
 * codec, surfaces and display.
 */
package wkb.core2.recorderutil2;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import wkb.core2.export.Watermark;

/*
可暂停、可继续的录屏视频编码器：
VirtualDisplay 的画面经 SurfaceManager 绘制（裁剪、水印）后送入 MediaCodec，
时间戳取自 TimerService，暂停期间的时长不计入。
*/
public class RecoverableVideoEncoder {



    /**
     * Encoder settings. prepareVideoEncoder may call fixSize on this object, so its width and
     * height can change after construction, and later getWidth/getHeight return the size actually
     * configured.
     */
    private VideoEncodeConfig videoEncoderConfig = null;

    private MediaProjection mMediaProjection = null;

    private VirtualDisplay mVirtualDisplay = null;

    //MediaCodec:编码器 

    private MediaCodec mVideoCodec = null;

    /**
     * Reused for every dequeueOutputBuffer call, and the delegate receives this same object, so
     * its fields only hold until the next drain.
     */
    private MediaCodec.BufferInfo mVideoBufferInfo = null;

    /**
     * Runs encodeVideo; stop joins it before releasing anything it uses.
     */
    private Thread mVideoThread = null;

    private RecoverableVideoEncoderDelegate delegate = null;


    /**
     * On API 21+ output buffers are fetched per index with getOutputBuffer; below that the
     * getOutputBuffers array is used.
     */
    private boolean isLollipop =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * On API 19+ each output buffer's position and limit are set from the BufferInfo before it is
     * handed out.
     */
    private boolean isKITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private AtomicBoolean isRunning;
    /**
     * Full pause: each pass of the worker loop is skipped without drawing, encoding or sleeping.
     */
    private AtomicBoolean pause;
    /**
     * Video-only pause, set by vodeoPause: staticFrameRate then redraws the current texture on
     * every tick instead of waiting for a new frame.
     */
    private AtomicBoolean videoPause;

    private long mTimePreFrame;//静态帧率在两帧之间的耗时
    private Watermark mWatermark;
    private RecoverableWait videoRecoverableWait;
    private TimerService timerService;

    private SurfaceManager surfaceManager;
    private Surface codecInputSurface;
    /**
     * Last presentation time handed to the encoder, in TimerService nanoseconds. It starts at 0
     * and each new timer value is compared against it.
     */
    private long lastTimeNs;

    /**
     * The projection must be non-null by the time start() runs. The timer is only read here; this
     * class never starts or pauses it.
     */
    public RecoverableVideoEncoder(MediaProjection mMediaProjection, VideoEncodeConfig encodeConfig, TimerService timerService) {
        this.mMediaProjection = mMediaProjection;
        this.videoEncoderConfig = encodeConfig;
        this.timerService = timerService;
        isRunning = new AtomicBoolean(false);
        pause = new AtomicBoolean(false);
        videoPause = new AtomicBoolean(false);
        videoRecoverableWait = new RecoverableWait();
    }

    public void setVideoEncoderDelegate(RecoverableVideoEncoderDelegate delegate) {
        this.delegate = delegate;
    }


    private void prepareVideoEncoder() throws RecorderException {
        // With framerate 30 this gives 1,000,000,000 / 30 = 33,333,333 ns between frames.
        mTimePreFrame = 1000000000L / videoEncoderConfig.framerate;// 帧间隔耗时
        mVideoBufferInfo = new MediaCodec.BufferInfo();
        try {
            // A failure in create, configure, createInputSurface or start falls through to one
            // retry at a standard size.
            mVideoCodec = MediaCodec.createEncoderByType(videoEncoderConfig.mimeType);
            mVideoCodec.configure(videoEncoderConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecInputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
        } catch (Exception e) {
            // The half-built codec is released before the retry so two encoder instances are not
            // held at once.
            if (mVideoCodec != null) {
                mVideoCodec.release();
                mVideoCodec = null;
            }
            fixFormat();
        }
    }

    //按标准尺寸重新配置编码器
    private void fixFormat() throws RecorderException {
        try {
            // Rewrites width and height in the shared config, so toFormat here and
            // getWidth/getHeight later both see the standard size.
            videoEncoderConfig.fixSize();
            mVideoCodec = MediaCodec.createEncoderByType(videoEncoderConfig.mimeType);
            mVideoCodec.configure(videoEncoderConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecInputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
        } catch (Exception e) {
            // Caught by start(), which clears isRunning and rethrows.
            throw new RecorderException("1");
        }
    }


    private void encodeVideo() {

        // Created on the worker thread because initialize makes the EGL context current on the
        // calling thread, and every later draw, swap and updateTexImage must run on that same
        // thread.
        surfaceManager = new SurfaceManager();
        surfaceManager.initialize(codecInputSurface);
        // The producer texture takes the full screen size, while the filters render at the
        // encoder's output size set on the next line.
        surfaceManager.setDefaultBufferSize(videoEncoderConfig.cropParams.screenWidth, videoEncoderConfig.cropParams.screenHeight);
        surfaceManager.setOutputSize(videoEncoderConfig.getWidth(), videoEncoderConfig.getHeight());

        if (videoEncoderConfig.cropParams != null) {
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x, videoEncoderConfig.cropParams.y, videoEncoderConfig.cropParams.width, videoEncoderConfig.cropParams.height);
            surfaceManager.setWatermark(mWatermark);
        }

        // The display renders the whole screen into the SurfaceManager's producer surface. It can
        // only be created once that surface exists and its buffer size is set.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("Recording Display",
                videoEncoderConfig.cropParams.screenWidth, videoEncoderConfig.cropParams.screenHeight, videoEncoderConfig.cropParams.screenDensityDpi,
                0, surfaceManager.getSurface(), null, null);

        // In static mode onFrameAvailable only raises flags, so this loop sets the pace and can
        // redraw the last image while the screen is idle.
        surfaceManager.setStaticFrameRate(true);


        //循环编码视频，每帧之间 Thread.sleep
        while (isRunning.get()) {
            if(pause.get()){
                continue;
            }
            // In this branch the current texture is drawn unconditionally, without checking
            // whether a new frame arrived.
            if (videoRecoverableWait.needWait()) {
                surfaceManager.draw();//将纹理渲染到EGLSurface
                long swapStartTimeNano = System.nanoTime();

                long timeNs = timerService.getTimeNs() ;
                // Example: the timer returns 500,000,000 while lastTimeNs is 520,000,000, so the
                // frame is stamped 562,500,000 instead.
                if (timeNs <= lastTimeNs) {
                    timeNs += 62500000;
                }
                lastTimeNs = timeNs;
                //在填入数据之前，重置EGL时间 (i.e. eglPresentationTimeANDROID)
                surfaceManager.setPresentationTime(timeNs);//编码前
                // swapBuffers submits the frame with the timestamp just set. Draining right after
                // it keeps the encoder's output queue from filling up.
                surfaceManager.swapBuffers();//编码
                drainEncoder();//取出编码数据
                // Sleeps off whatever remains of the frame interval, counted from just after the
                // draw.
                sleep(swapStartTimeNano);
            }else{
                staticFrameRate();
            }


        }
    }


    /**
     * Runs one tick of the static path. With videoPause set it redraws the current texture.
     * Otherwise drawImage draws only once a frame has arrived, and nothing is encoded while it
     * returns false. Either way the tick ends by sleeping out the remaining interval, counted from
     * the start of this method.
     */
    private void staticFrameRate() {
        long swapStartTimeNano = System.nanoTime();

        if(videoPause.get()){
            surfaceManager.draw();//将纹理渲染到EGLSurface
            long timeNs = timerService.getTimeNs() ;
            if (timeNs <= lastTimeNs) {
                timeNs += 62500000;
            }
            lastTimeNs = timeNs;
            //在填入数据之前，重置EGL时间 (i.e. eglPresentationTimeANDROID)
            surfaceManager.setPresentationTime(timeNs);//编码前
            surfaceManager.swapBuffers();//编码
            drainEncoder();//取出编码数据
        }else{
            if( surfaceManager.drawImage()){
                long timeNs = timerService.getTimeNs() ;
                if (timeNs <= lastTimeNs) {
                    timeNs += 62500000;
                }
                lastTimeNs = timeNs;
                //在填入数据之前，重置EGL时间 (i.e. eglPresentationTimeANDROID)
                surfaceManager.setPresentationTime(timeNs);//编码前
                surfaceManager.swapBuffers();//编码
                drainEncoder();//取出编码数据
            }
        }
        sleep(swapStartTimeNano);
    }



    private void sleep(long swapStartTimeNano) {
        // Example at 30 fps: if 10,000,000 ns have elapsed, d is 23,333,333 ns and the thread
        // sleeps 23 ms. The division truncates, so under 1 ms of remaining time sleeps 0 ms, and
        // an overrun skips the sleep entirely.
        long d = mTimePreFrame - (System.nanoTime() - swapStartTimeNano);//本帧剩余的等待时间
        if (d > 0) {
            try {
                Thread.sleep(d / 1000000);
            } catch (Exception e) {
                // An interrupt is only logged; the loop keeps going until isRunning is cleared.
                e.printStackTrace();
            }
        }
    }

    //取出编码数据
    private void drainEncoder() {
        //取出序列
        ByteBuffer[] outputBuffers = mVideoCodec.getOutputBuffers();
        int outputBufferIndex;
        // Dequeues with a zero timeout, so it never blocks. The loop continues only while real
        // buffer indices come back, so a format or buffer-change event ends this drain and the
        // remaining output is taken on the next frame.
        do {
            //取出缓冲区的位置
            outputBufferIndex = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);
            if (outputBufferIndex == -1) {
                //当前没有输出了
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                //输出缓冲区改变
                if (!isLollipop) {
                    // Below API 21 the cached array is refreshed; on newer levels buffers are
                    // fetched per index instead.
                    outputBuffers = mVideoCodec.getOutputBuffers();
                }

            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                //获得视频格式，回调给 delegate
                saveAVCDecoderConfigurationRecord(mVideoCodec.getOutputFormat());
            } else {
                ByteBuffer byteBuffer;
                if (!isLollipop) {
                    byteBuffer = outputBuffers[outputBufferIndex];
                } else {
                    //获得可读缓冲区
                    byteBuffer = mVideoCodec.getOutputBuffer(outputBufferIndex);
                }
                // Restricts the buffer to the valid bytes; for example, offset 0 and size 4,096
                // give position 0 and limit 4,096.
                if (isKITKAT) {
                    ((Buffer) byteBuffer).position(mVideoBufferInfo.offset);
                    ((Buffer) byteBuffer).limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                }
                //编码数据回调给 delegate
                saveRealData(byteBuffer, mVideoBufferInfo);


                // The buffer goes back to the codec right after the callback, so the delegate must
                // consume or copy it before returning.
                mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        } while (outputBufferIndex >= 0);
    }

    //持久化数据回调
    private void saveAVCDecoderConfigurationRecord(MediaFormat format) {
        // If no delegate is set, format changes and encoded data are dropped silently.
        if (delegate != null)
            delegate.onVideoFormatChanged(format);
    }

    //持久化数据回调
    private void saveRealData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (delegate != null)
            delegate.onVideoBufferAvailable(byteBuffer, bufferInfo);
    }

    //动态裁剪
    public void crop(boolean island) {
        // Does nothing until the worker has built the SurfaceManager.
        if(surfaceManager==null){
            return;
        }
        // Reapplies the startup crop. Passing false, or having no cropParams, sends 0,0,1,1 to the
        // filter instead.
        if (island && videoEncoderConfig.cropParams != null) {
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x, videoEncoderConfig.cropParams.y, videoEncoderConfig.cropParams.width, videoEncoderConfig.cropParams.height);
        } else {
            surfaceManager.setCrop(0, 0, 1, 1);//恢复原来的
        }
    }

    public void start(Watermark watermark) throws RecorderException {
        if (mMediaProjection == null) {
            throw new RuntimeException("未初始化MediaProjection");
        }
        if (isRunning.get()) {
            throw new RuntimeException("编码器已启动");
        }
        // isRunning is set before preparing, so a second start fails fast. It is cleared again if
        // preparation throws, so start can be retried.
        isRunning.set(true);
        pause.set(false);
        videoPause.set(false);
        // Stored before the worker starts. encodeVideo passes it to the SurfaceManager only when
        // cropParams is non-null.
        this.mWatermark = watermark;
        try {
            prepareVideoEncoder();//获得编码器
        } catch (RecorderException e) {
            isRunning.set(false);
            throw e;
        }

        mVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encodeVideo();
            }
        });
        mVideoThread.start();
    }


    public void pause() {
        if(!isRunning.get()){
            return;
        }
        if(pause.get()){
            return;
        }
        // Only the encoder loop stops here; TimerService is left untouched, so its time keeps
        // running unless its own pause is called.
        pause.set(true);
    }


    public void contine() {
        if(!isRunning.get()){
            return;
        }
        if(!pause.get()){
            return;
        }
        // Resuming from a full pause also clears any video-only pause.
        videoRecoverableWait.contine();
        videoPause.set(false);
        pause.set(false);
    }

    public void vodeoPause() {
        if(!isRunning.get()){
            return;
        }
        // A video-only pause is refused during a full pause, since contine would clear both
        // anyway.
        if(pause.get()){
            return;
        }
        if(videoPause.get()){
            return;
        }
        videoPause.set(true);
        videoRecoverableWait.videoPause();
    }

    public void videoContinue() {
        if(!isRunning.get()){
            return;
        }
        if(!videoPause.get()){
            return;
        }
        videoRecoverableWait.contine();
        videoPause.set(false);
    }


    public void stop() {
        if (!isRunning.get()) {
            return;
        }
        // Cleared first so the worker leaves its loop after the current pass; join then waits for
        // it before any resource it uses is released.
        isRunning.set(false);

        if (mMediaProjection != null) {
            // The projection is dropped without being stopped. Because start requires a
            // projection, this instance cannot be started again.
            mMediaProjection = null;
        }
        try {
            mVideoThread.join();
            mVideoThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Released only after the worker has finished, so no drain call can overlap with it.
        if (mVideoCodec != null) {
            mVideoCodec.release();
            mVideoCodec = null;
        }

        if (mVideoBufferInfo != null) {
            mVideoBufferInfo = null;
        }
        if (surfaceManager != null) {
           surfaceManager.release();
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

}
