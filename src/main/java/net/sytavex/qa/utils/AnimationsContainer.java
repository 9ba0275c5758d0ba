/*
 * Builds frame-by-frame image animations for an ImageView from an array resource of drawable ids.
 * The lazily created shared instance holds the resource id, frame rate and repeat flag.
 * createProgressDialogAnim reads the array into ids and hands them to a new
 * FramesSequenceAnimation. That animation posts a runnable that reschedules itself every 1000/FPS
 * ms and draws the next frame while the view is shown. It ends on the tick after stop() clears its
 * flag, or once the view has been collected. The repeat flag is read from the outer instance on
 * every frame, so setResId also changes animations already running.
 */
package net.sytavex.qa.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

import java.lang.ref.SoftReference;

import net.sytavex.qa.R;

/**
 * 获得{@link FramesSequenceAnimation} 的类，用于创建ProgressDialog
 */
public class AnimationsContainer {
    private Context mContext;
    private boolean isPlayFor = false;//是否重复播放

    public int FPS = 20;  // 每秒帧数

    // animation list资源
    private int resId = R.array.qa_voice_anim;

    /**
     * One shared instance, so values set through setResId apply to every later caller.
     */
    private static AnimationsContainer mInstance;

    public static AnimationsContainer getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationsContainer();
        }
        return mInstance;
    }

    /**
     * 私有构造函数，创建实例
     */
    private AnimationsContainer() {
        mContext = BaseApplication.getAppContext();
    }

    /**
     * Call before createProgressDialogAnim. The resource and rate apply only to animations created
     * afterwards, while isPlayRepeat is also read by animations already running.
     */
    public void setResId(int resId, int FPS, boolean isPlayRepeat) {
        this.resId = resId;
        this.FPS = FPS;
        this.isPlayFor = isPlayRepeat;
    }

    /**
     * 创建一个ProgressDialog,将被展示在imageView中
     */
    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(
                imageView, getData(resId), FPS);
    }

    /**
     * 加载图片资源
     */
    private int[] getData(int id) {
        // Entries that are not resource references come back as 0 through the default passed to
        // getResourceId.
        TypedArray array = mContext.getResources().obtainTypedArray(id);
        int len = array.length();
        int[] intArray = new int[array.length()];

        for (int i = 0; i < len; i++) {
            intArray[i] = array.getResourceId(i, 0);
        }
        // Recycle only after every id has been read out, since the TypedArray must not be used
        // afterwards.
        array.recycle();
        return intArray;
    }


    /**
     * 帧动画类
     */
    public class FramesSequenceAnimation {
        private int[] mFrames; // 图片的ID数组
        private int mIndex; // 正在显示第几帧
        private boolean mShouldRun; // 开始/停止 动画变量
        private boolean mIsRunning; // 动画是否正在运行
        private SoftReference<ImageView> mSoftReferenceImageView; // 软引用ImageView，以免让委托变成内存泄漏
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;
        private Handler mHandler;
        private int mDelayMillis;
        private OnAnimationStoppedListener mOnAnimationStoppedListener;

       public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            // A Handler made with no arguments uses the looper of the constructing thread, so
            // frames are drawn on that thread.
            mHandler = new Handler();
            mFrames = frames;
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            // Integer division: FPS 20 gives a 50 ms delay, an fps of 0 throws
            // ArithmeticException, and anything above 1000 gives 0 ms.
            mDelayMillis = 1000 / fps;

            // Frame 0 is shown at once and must be a bitmap drawable, because its bitmap is cast
            // and measured just below.
            imageView.setImageResource(mFrames[0]);

            // 使用inBitmap，以避免讨厌垃圾收集(GC)重复分配和解除分配物体的开销.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Bitmap bmp = ((BitmapDrawable) imageView.getDrawable())
                        .getBitmap();
                // Blank bitmap with the first frame's size and config, set as inBitmap so that
                // each decode writes into its memory instead of allocating.
                mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                        bmp.getConfig());
                mBitmapOptions = new BitmapFactory.Options();
                mBitmapOptions.inBitmap = mBitmap;
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 1;
            }
        }

        /**
         * 获得下一帧图片
         */
        private int getNext() {
            // With three frames and no repeat, mIndex goes 0, 1, 2. At 2, stop() is requested, yet
            // frame 2 is still returned and drawn, and the next tick ends the run. With repeat,
            // index 3 wraps to 0.
            mIndex++;
            //是否播放一次,注意这里不能去掉mIndex == mFrames.length - 1
            if (!isPlayFor && mIndex == mFrames.length - 1) {
                stop();
            }
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        /**
         * 开始播放动画
         */
        synchronized public void start() {
            // Set before the running check, so a start() made after stop() but before the next
            // tick cancels that stop.
            mShouldRun = true;
            if (mIsRunning)
                return;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    // The run actually ends here on the following tick rather than inside stop(),
                    // so the listener fires up to one frame delay after stop().
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        if (mOnAnimationStoppedListener != null) {
                            mOnAnimationStoppedListener.AnimationStopped();
                        }
                        return;
                    }

                    mIsRunning = true;
                    // Rescheduling comes before drawing, so the loop keeps ticking while the view
                    // is hidden and advances frames only while it is shown.
                    mHandler.postDelayed(this, mDelayMillis);

                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (mBitmap != null) { // 使用inBitmap inBitmap bitmap to
                            // decode
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(
                                        imageView.getResources(), imageRes,
                                        mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // A failed decode into the reused bitmap falls back to loading the
                                // resource directly and drops mBitmap, so all later frames take
                                // the plain setImageResource path.
                                imageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else { // Load only bitmap
                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };

            // Marked running before posting, so a second start() returns early instead of posting
            // a second runnable.
            mIsRunning = true;
            mHandler.post(runnable);
        }

        /**
         * 停止动画
         */
        synchronized public void stop() {
            mShouldRun = false;
        }

        public void setOnAnimStopListener(
                OnAnimationStoppedListener listener) {
            mOnAnimationStoppedListener = listener;
        }
    }

    /**
     * 动画播放完毕监听器
     */
    public interface OnAnimationStoppedListener {
        void AnimationStopped();
    }
}
