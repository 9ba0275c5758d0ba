/*
 * One captured bitmap with its capture time.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;

/**
 * 一帧画面，时间为相对录制开始的纳秒数
 */
public class VideoFrame {
    public Bitmap mBitmap;
    public long mPresentationTime;
}
