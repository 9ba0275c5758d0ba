/*
 * Grabs frames from a View on a background thread by drawing it into a new bitmap about 16 times a
 * second. Each bitmap goes to mDelegate with its time in nanoseconds since mStartTime. Set
 * mDelegate and call setStartTime before startCaptureView. stopCapture clears the run flag and
 * waits for the loop to finish its current pass. While paused, the loop polls every 5 ms without
 * drawing.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture {
    private Thread mThread;

    private boolean mCapture;

    private View mRecordView;
    private long mStartTime;
    private boolean mPause;

    public ViewCaptureDelegate mDelegate;

    public void setPause(boolean mPause) {
        this.mPause = mPause;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void startCaptureView(View recordView) {
        mRecordView = recordView;
        mCapture = true;
        mPause = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mCapture) {
                    if (mPause) {
                        try {
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    long startTime = System.nanoTime();
                    Bitmap bitmap = getMagicDrawingCache(mRecordView);
                    if (bitmap == null) {
                        // A failed draw returns null, for example when a zero-sized view makes
                        // createBitmap throw, and the loop then retries at once without sleeping.
                        continue;
                    }

                    long presentationTimeUs = System.nanoTime();

                    VideoFrame frame = new VideoFrame();
                    // A new bitmap is made for every frame, so the delegate can keep it; nothing
                    // here recycles it.
                    frame.mBitmap = bitmap;
                    frame.mPresentationTime = presentationTimeUs - mStartTime;
                    mDelegate.viewFrameCaptured(frame);

                    // about 16 frames per second
                    long escape = (presentationTimeUs - startTime) / 1000000;
                    // frameTime is 62 ms (62.5 truncated) minus the milliseconds spent drawing. A
                    // 20 ms draw leads to a 42 ms sleep, and a draw of 62 ms or more skips the
                    // sleep.
                    int frameTime = (int) (1000.0f / 16.0f);
                    frameTime -= escape;

                    if (frameTime > 0) {
                        try {
                            Thread.sleep(frameTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    void stopCapture() {
        mCapture = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (Exception e) {
            }
            mThread = null;
        }
    }

    /**
     * Copies the view's drawing cache and turns the cache off again afterward. Any exception,
     * including one caused by a missing cache, is caught, and null is returned.
     */
    public Bitmap getViewBitmap(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders the view with draw into an ARGB_8888 bitmap of the view's current size, without
     * using the drawing cache.
     */
    private Bitmap getMagicDrawingCache(View view) {
        Bitmap bitmap;
        int width = view.getWidth();
        int height = view.getHeight();

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
