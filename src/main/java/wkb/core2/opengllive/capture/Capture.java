/*
 * Captures the screen through a MediaProjection virtual display. A work thread builds a
 * SurfaceManager whose input surface backs the virtual display, and about every 50 ms it redraws
 * the latest frame, cropped, into the ImageReader's surface. The reader callback copies each RGBA
 * image into a tightly packed byte array and passes it to the listener. While paused, the callback
 * sends the previous frame instead of the new one. prepare must precede start, because the work
 * thread uses mediaProjection, and release throws unless stop has cleared the running flag.
 */
package wkb.core2.opengllive.capture;

import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import wkb.core2.recorderutil2.CropParams;

public class Capture {
    private AtomicBoolean isRunning;
    private AtomicBoolean isPause;

    private WorkThread workThread;
    private SurfaceManager surfaceManager;
    private OnBufferAvailableListener onBufferAvailableListener;
    private int screenDensity;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private CropParams cropParams;
    private MediaProjection mediaProjection;

    public void setOnBufferAvailableListener(OnBufferAvailableListener onBufferAvailableListener) {
        this.onBufferAvailableListener = onBufferAvailableListener;
    }

    public Capture(CropParams cropParams) {
        this.cropParams = cropParams;
        isRunning = new AtomicBoolean(false);
        isPause = new AtomicBoolean(false);
        initImageReader();
    }

    /**
     * Last delivered frame. It stays null until the first unpaused image, so a pause before that
     * delivers null.
     */
    private byte[] preFrame;

    /**
     * Strips per-row padding. With width 100 and a row stride of 416, padding is 16, and row 2
     * starts at 2*16 + 800 = 832 = 2*416, so each row starts at j times the row stride.
     */
    private byte[] copyToByteArray(ByteBuffer buffer, int width, int height, int padding) {
        byte[] temp = new byte[width * height * 4];
        int offset = 0;
        for (int j = 0; j < height; j++) {
            ((Buffer) buffer).position(j * padding + offset);// 设置当前缓冲区位置
            int length = width * 4;
            buffer.get(temp, offset, length);// 从当前缓冲区位置把数据读到byte数组中
            offset = offset + length;
        }
        return temp;
    }

    private void initImageReader() {
        // With a null handler, image callbacks run on the constructing thread's Looper; up to 25
        // images may be held at once.
        imageReader = ImageReader.newInstance(cropParams.cutWidth, cropParams.cutHeight, PixelFormat.RGBA_8888, 25);
        imageReader.setOnImageAvailableListener(onImageAvailableListener, null);
    }

    private ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // The image is closed on both paths so the reader's slots are returned.
            Image image = reader.acquireNextImage();
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();

            if (isPause.get()) {
                if (onBufferAvailableListener != null) {
                    onBufferAvailableListener.onScreenCaptureBufferAvailable(preFrame, width, height);
                }
                image.close();
                return;
            }
            Image.Plane plane = planes[0];
            ByteBuffer buffer = planes[0].getBuffer();
            // pixelPadding is the used bytes per row; rowPadding is the extra stride beyond them.
            int pixelPadding = plane.getPixelStride() * width;
            int rowPadding = plane.getRowStride() - pixelPadding;
            byte[] bytes = copyToByteArray(buffer, width, height, rowPadding);
            preFrame = bytes;

            if (onBufferAvailableListener != null) {
                onBufferAvailableListener.onScreenCaptureBufferAvailable(bytes, width, height);
            }
            image.close();
        }
    };

    public void prepare(MediaProjection mediaProjection, int screenDensity) {
        this.mediaProjection = mediaProjection;
        this.screenDensity = screenDensity;
    }

    public void start() {
        if (isRunning.get()) {
            return;
        }
        isRunning.set(true);
        workThread = new WorkThread();
        workThread.start();
    }

    public void pause() {
        if (isPause.get()) {
            return;
        }
        if (!isRunning.get()) {
            return;
        }
        isPause.set(true);
    }

    public void resume() {
        if (!isPause.get()) {
            return;
        }
        if (!isRunning.get()) {
            return;
        }
        isPause.set(false);
    }

    /**
     * The flag is cleared first because release throws while it is set; the join inside release
     * waits for the loop to see it.
     */
    public void stop() {
        isRunning.set(false);
        release();
    }

    public void release() {
        if (isRunning.get()) {
            throw new RuntimeException("work thread is running.");
        }
        if (workThread != null) {
            try {
                workThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            workThread = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (surfaceManager != null) {
            surfaceManager.release();
            surfaceManager = null;
        }
        // The reader is created only in the constructor, so a released Capture cannot be started
        // again.
        imageReader.close();
        mediaProjection = null;
    }

    private void crop(float x, float y, float width, float height) {
        if (surfaceManager != null) {
            surfaceManager.setCrop(x, y, width, height);
        }
    }

    public void setCropPos(CropParams cropParams) {
        if (surfaceManager != null) {
            surfaceManager.setCrop(cropParams.x, cropParams.y, cropParams.width, cropParams.height);
        }
    }

    /**
     * The presentation time is fixed at 0, and buffers are swapped only when drawImage reports a
     * frame was drawn.
     */
    private void staticFrameRate() {
        surfaceManager.makeCurrent();
        if (surfaceManager.drawImage()) {
            surfaceManager.setPresentationTime(0);
            surfaceManager.swapBuffers();
        }
    }

    /**
     * Creates the EGL context on this thread, so all GL drawing happens here.
     */
    private class WorkThread extends Thread {
        @Override
        public void run() {
            surfaceManager = new SurfaceManager();
            surfaceManager.initialize(imageReader.getSurface());
            surfaceManager.setDefaultBufferSize(cropParams.screenWidth, cropParams.screenHeight);
            surfaceManager.setOutputSize(cropParams.cutWidth, cropParams.cutHeight);
            crop(cropParams.x, cropParams.y, cropParams.width, cropParams.height);
            // The display is made at full screen size and feeds the producer surface; the crop
            // filter then scales its output to the cut size.
            virtualDisplay = mediaProjection.createVirtualDisplay("Live Display",
                    cropParams.screenWidth, cropParams.screenHeight, screenDensity,
                    0, surfaceManager.getSurface(), null, null);
            surfaceManager.setStaticFrameRate(true);
            while (isRunning.get()) {
                long time = System.nanoTime();
                try {
                    staticFrameRate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Pace each frame to about 50 ms.
                    try {
                        // For example, an 8 ms draw leaves a 42 ms sleep.
                        long sleepTime = 1000 / 20 - (System.nanoTime() - time) / 1000000;
                        if (sleepTime > 0) {
                            Thread.sleep(sleepTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
