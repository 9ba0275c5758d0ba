/*
 * Captures the screen through a MediaProjection virtual display, renders it via SurfaceManager
 * into a MediaCodec input surface, and hands the encoded output to a VideoEncoderDelegate. start()
 * configures the codec on the caller's thread and then launches a worker that loops: it draws a
 * frame, stamps it with TimerService time and drains the codec. The AtomicBoolean flags are the
 * shared state. Callers flip them through pause(), contine(), vodeoPause(), videoContinue() and
 * stop(), and the worker polls them on every pass. stop() clears isRunning, joins the worker, and
 * only then releases the codec, the surface manager and the display.
 */
package wkb.core2.recorderutil2;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import wkb.core2.export.Watermark;

/**
 * 视频编码
 */
public class VideoEncoder {
    private VideoEncodeConfig videoEncoderConfig=null;
    private MediaProjection mMediaProjection=null;
    private VirtualDisplay mVirtualDisplay=null;
    private MediaCodec  mVideoCodec=null;
    private MediaCodec.BufferInfo mVideoBufferInfo=null;
    private Thread      mVideoThread=null;
    private Surface codecInputSurface;
    private SurfaceManager surfaceManager;
    private VideoEncoderDelegate delegate = null;
    private AtomicBoolean isRunning;//编码线程运行标志,stop()中置false标记编码线程退出
    private AtomicBoolean pause;    //暂停录制标志
    private AtomicBoolean videoPause;//视频画面暂停
    private AtomicBoolean videoContinueWait;  //视频画面若为暂停时继续录制，则为视频录制增加缓冲时间
    /**
     * Target frame interval, derived in prepareVideoEncoder as 1000/framerate with integer
     * division.
     */
    private long mTimePreFrame;//单位毫秒
    private TimerService timerService;
    /**
     * staticFrameRate keeps this strictly increasing from frame to frame.
     */
    private long lastTimeNs;//当前视频编码pts
    private Watermark mWatermark;
    public VideoEncoder(MediaProjection mediaProjection, VideoEncodeConfig config, TimerService timerService){
        this.mMediaProjection=mediaProjection;
        this.videoEncoderConfig=config;
        this.timerService=timerService;
        mVideoThread=null;
        isRunning=new AtomicBoolean(false);
        pause=new AtomicBoolean(false);
        videoPause=new AtomicBoolean(false);
        videoContinueWait=new AtomicBoolean(false);
    }

    /**
     * 设置视频编解码器回调
     * @param delegate
     */
    public void setVideoEncoderDelegate(VideoEncoderDelegate delegate){
        this.delegate=delegate;
    }

    /**
     * 初始化编码器
     * @throws RecorderException
     */
    private void prepareVideoEncoder() throws RecorderException{
        // Integer division, so 30 fps gives 33 ms per frame, not 33.3.
        mTimePreFrame=1000/videoEncoderConfig.framerate;
        mVideoBufferInfo=new MediaCodec.BufferInfo();
        // The codec, its input surface and start() must all succeed before the worker exists,
        // because encodeVideo wraps codecInputSurface.
        try{
            mVideoCodec=MediaCodec.createEncoderByType(videoEncoderConfig.mimeType);
            MediaFormat mediaFormat=videoEncoderConfig.toFormat();
            mVideoCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecInputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
        }catch (Exception e){
            if(mVideoCodec!=null){
                mVideoCodec.release();
                mVideoCodec=null;
            }
            fixFormat();
        }
    }

    private void fixFormat() throws RecorderException {
        try{
            videoEncoderConfig.fixSize();
            mVideoCodec=MediaCodec.createEncoderByType(videoEncoderConfig.mimeType);
            MediaFormat mediaFormat=videoEncoderConfig.toFormat();
            mVideoCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecInputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
        }catch (Exception e){
            // A second failure reaches start() before isRunning is set, so no worker thread is
            // started.
            throw new RecorderException("1");
        }
    }

    /**
     * 创新虚拟Display,编码指定分辨率视频
     */
    private void encodeVideo(){
        // SurfaceManager gets the codec input surface as its target, the screen dimensions as
        // buffer size and the encoder dimensions as output size. The virtual display below draws
        // into SurfaceManager's own surface, not straight into the codec.
        surfaceManager=new SurfaceManager();
        surfaceManager.initialize(codecInputSurface);
        surfaceManager.setDefaultBufferSize(videoEncoderConfig.cropParams.screenWidth, videoEncoderConfig.cropParams.screenHeight);
        surfaceManager.setOutputSize(videoEncoderConfig.width, videoEncoderConfig.height);
        if(videoEncoderConfig.cropParams!=null){
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x, videoEncoderConfig.cropParams.y, videoEncoderConfig.cropParams.width, videoEncoderConfig.cropParams.height);
            surfaceManager.setWatermark(mWatermark);
        }
        mVirtualDisplay=mMediaProjection.createVirtualDisplay(
                "Recording Display",videoEncoderConfig.cropParams.screenWidth,
                videoEncoderConfig.cropParams.screenHeight,videoEncoderConfig.cropParams.screenDensityDpi,
                0,
                surfaceManager.getSurface(),null,null);
        surfaceManager.setStaticFrameRate(true);
        // Runs until stop() clears isRunning; while pause is set, no frames are drawn or encoded.
        while (isRunning.get()) {
            if(!pause.get()) {
                // After a resume or a video pause toggle, the worker waits 400 ms once, then
                // rechecks pause so that a pause arriving during the wait skips the frame.
                if(videoContinueWait.get()){
                    videoContinueWait.set(false);
                    try {
                        Thread.sleep(400);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (pause.get())
                        continue;
                }
                staticFrameRate();
            }
        }
    }

    /**
     * 静态帧率
     */
    private void staticFrameRate(){
        // Each pass submits at most one frame and then sleeps out the rest of mTimePreFrame, e.g.
        // a 33 ms interval minus 12 ms spent gives a 21 ms sleep.
        long start=System.nanoTime();
        surfaceManager.makeCurrent();
        // While the video is paused, draw() is called and submitted every pass; otherwise a frame
        // is submitted only when drawImage() returns true.
        if(videoPause.get()){
            surfaceManager.draw();
            long timeNs = timerService.getTimeNs();
            // Presentation times must increase: if the timer has not moved past the last pts, 66
            // ms is added, e.g. last 2,000,000,000 ns and timer 2,000,000,000 gives 2,066,000,000.
            if (timeNs <= lastTimeNs)
                timeNs += 66 * 1000000;
            lastTimeNs = timeNs;
            surfaceManager.setPresentationTime(timeNs);
            surfaceManager.swapBuffers();
            // Draining right after each submitted frame passes encoded data to the delegate frame
            // by frame.
            drainEncoder();
        }else{
            if(surfaceManager.drawImage()){
                long timeNs = timerService.getTimeNs();
                if (timeNs <= lastTimeNs)
                    timeNs += 66 * 1000000;
                lastTimeNs = timeNs;
                surfaceManager.setPresentationTime(timeNs);
                surfaceManager.swapBuffers();
                drainEncoder();
            }
        }
        long spendTime=(System.nanoTime()-start)/1000000;
        long sleepTime=mTimePreFrame-spendTime;
        if(sleepTime>0){
            try {
                Thread.sleep(sleepTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 编码视频,写入MP4文件
     * @return true代表录制结束,MediaCodec.BUFFER_FLAG_END_OF_STREAM
     */
    private  boolean drainEncoder(){
        while (true){
            // A timeout of 0 never blocks; the loop takes everything ready and returns false once
            // nothing is.
            int index=mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo,0);
            if(index==MediaCodec.INFO_TRY_AGAIN_LATER){
                return false;
            }else if(index==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                // Forwards the new output format to the delegate and keeps draining.
                saveAVCDecoderConfigurationRecord(mVideoCodec.getOutputFormat());
                continue;
            }else if(index<0){
                // Other negative status codes carry no buffer, so the loop simply asks again.
                continue;
            }
            // Buffers whose flags equal exactly BUFFER_FLAG_CODEC_CONFIG, and empty buffers, are
            // released without being passed on.
            if(mVideoBufferInfo.flags!=MediaCodec.BUFFER_FLAG_CODEC_CONFIG&&mVideoBufferInfo.size!=0){
                ByteBuffer inputBuffer = mVideoCodec.getOutputBuffers()[index];
                // The delegate receives the bytes from offset+4 up to offset+size, so the first
                // four bytes of each sample are not passed on.
                inputBuffer.position(mVideoBufferInfo.offset+4);
                inputBuffer.limit(mVideoBufferInfo.offset+mVideoBufferInfo.size);
                saveRealData(mVideoBufferInfo,inputBuffer);
            }
            // Every dequeued buffer goes back to the codec, whether it was forwarded or not.
            mVideoCodec.releaseOutputBuffer(index,false);
            if((mVideoBufferInfo.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
                return true;
            }
        }
    }

    /**
     * 获取CSD-0,CSD-1,全局参数
     * @param mediaFormat
     */
    private void saveAVCDecoderConfigurationRecord(MediaFormat mediaFormat){
        if(delegate!=null)
            delegate.onVideoFormatChanged(mediaFormat);
    }

    /**
     * 回调实际数据,写入文件
     * @param bufferInfo
     * @param byteBuffer
     */
    private void saveRealData(MediaCodec.BufferInfo bufferInfo,ByteBuffer byteBuffer){
        if(delegate!=null)
            delegate.onVideoBufferAvailable(byteBuffer,bufferInfo);
    }

    /**
     *  开启/关闭视频裁剪功能
     * @param isCrop
     */
    public void crop(boolean isCrop){
        // Ignored until the worker thread has built surfaceManager.
        if(surfaceManager==null)
            return;
        // The crop params are reapplied only when requested and present; otherwise the crop is
        // reset to 0,0,1,1.
        if(isCrop&&videoEncoderConfig.cropParams!=null){
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x, videoEncoderConfig.cropParams.y, videoEncoderConfig.cropParams.width, videoEncoderConfig.cropParams.height);
        }else{
            surfaceManager.setCrop(0f, 0f, 1f,1f);
        }
    }

    /**
     * 开始编码视频
     * @throws RecorderException
     */
    public void start(Watermark watermark) throws RecorderException {
        // stop() clears mMediaProjection, so a stopped encoder cannot be started again.
        if(mMediaProjection==null)
            throw new RuntimeException("未初始化MediaProjection");
        if(isRunning.get()){
            throw new RuntimeException("编码器已启动");
        }
        // The flags are reset so a new run starts unpaused, and the watermark is stored before
        // encodeVideo reads it.
        pause.set(false);
        videoPause.set(false);
        this.mWatermark=watermark;
        prepareVideoEncoder();
        // Set before the thread starts, so the worker's loop condition already holds when it first
        // checks it.
        isRunning.set(true);
        mVideoThread=new Thread(new Runnable() {
            @Override
            public void run() {
                encodeVideo();
            }
        });
        mVideoThread.start();
    }


    /**
     *  暂停
     */
    public void pause(){
        if(isRunning.get()&&!pause.get()){
            pause.set(true);
        }
    }

    /**
     *     继续/开始
     */
    public void contine(){
        // Resuming also clears a video pause and makes the worker wait 400 ms before the next
        // frame.
        if(isRunning.get()&&pause.get()){
            videoContinueWait.set(true);
            videoPause.set(false);
            pause.set(false);
        }
    }

    /**
     *  视频暂停
     */
    public void vodeoPause(){
        // Only while recording and not paused; the worker then keeps submitting frames through
        // draw().
        if(isRunning.get()&&!pause.get()&&!videoPause.get()){
            videoContinueWait.set(true);
            videoPause.set(true);
        }
    }

    /**
     *  视频继续
     */
    public void videoContinue(){
        if(isRunning.get()&&videoPause.get()){
            videoContinueWait.set(true);
            videoPause.set(false);
        }
    }

    /**
     * 结束编码
     */
    public void stop(){
        if(!isRunning.get()){
            return ;
        }
        // Clearing isRunning ends the worker loop, and join waits for the worker so the codec is
        // not released while the worker is still using it.
        isRunning.set(false);
        if(mMediaProjection!=null)
            mMediaProjection=null;
        try{
            mVideoThread.join();
            mVideoThread=null;
        }catch (Exception e){
            e.printStackTrace();
        }

        if(mVideoCodec!=null){
            mVideoCodec.release();
            mVideoCodec=null;
        }

        if(mVideoBufferInfo!=null){
            mVideoBufferInfo=null;
        }

        // Released after the join, followed by the virtual display.
        if (surfaceManager != null)
            surfaceManager.release();
        if(mVirtualDisplay!=null){
            mVirtualDisplay.release();
            mVirtualDisplay=null;
        }
    }
}
