/*
 * Drives one screen recording at a time through a small state machine (STOP, RECORDING, PAUSE)
 * over Recorder, and tells registered listeners about each state change. The public actions start,
 * pauseOrContinue, save and stop all go through recordStatusChange, which ignores any request that
 * does not fit the current state. A recording needs a MediaProjection, obtained through
 * requestScreenCapture and start(resultCode, data) or handed in by the capture service. Save and
 * stop both pause first, because SAVE and CANCEL act only from PAUSE. Recorder errors reset the
 * state to STOP, and the projection's own stop clears the projection.
 */
package net.sytavex.record.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.ixrono.utils.StringUtils;
import net.sytavex.aroutenavigate.ConstantRequest;

import timber.log.Timber;

import wkb.core2.export.Wkb;
import wkb.core2.recorderutil2.CropParams;
import wkb.core2.recorderutil2.OnErrorListener;
import wkb.core2.recorderutil2.Recorder;
import wkb.core2.recorderutil2.VideoEncodeConfig;

/**
 * 实际就是视频的录制
 */
public class RecordUtil {

    private static final String TAG = "RecordUtil";

    private MediaProjectionManager mMediaProjectionManager;

    private MediaProjection mediaProjection;

    private List<RecordStateChangeListener> recordStateChangeListeners;

    /**
     * Only element 1 is read, as the bar's vertical position in pixels, and only when horizType is
     * not 1 (1 means landscape); config must set it before such a start.
     */
    private int[] bottomBarLoc;
    private int horizType;

    /**
     * Set from the current time at each start and reused by getSavePath, so the path reported
     * afterwards names the file Recorder just wrote.
     */
    private String curVideoName;

    //保存当前的录制状态
    private volatile RecordState mRecordState = RecordState.STOP;

    //录屏操作类
    private Recorder mRecorder = new Recorder();

    /**
     * Moves Recorder error handling onto the main thread, where the other state changes run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(String message) {
            Timber.e("record error: %s", message);
            // Reported on the recorder's own audio thread, which Recorder.stop() joins, so the
            // stop runs on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The user may already have stopped or cancelled before this posted runnable
                    // runs; leaving then avoids a second Recorder.stop and a duplicate onStop.
                    if (mRecordState == RecordState.STOP) return;

                    mRecordState = RecordState.STOP;
                    autoStopWithoutSave();
                    notifyAllListener(mRecordState);
                }
            });
        }
    };

    private RecordUtil() {
        recordStateChangeListeners = new ArrayList<>();
    }

    public static final RecordUtil getInstance(){
        return RecordUtilHolder.INSTANCE;
    }

    /**
     * Without a projection this asks the user for capture consent; the answer comes back to the
     * activity under CAPTURE_PERMISSION_REQUEST_CODE and start(int, Intent) turns it into a
     * projection. With one already held it records straight away.
     */
    public void requestScreenCapture(AppCompatActivity activity){
        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if(mMediaProjectionManager != null){
            if(mediaProjection == null){
                activity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(),ConstantRequest.CAPTURE_PERMISSION_REQUEST_CODE);
            }else {
                start();
            }
        }
    }

    /**
     * With a manager, only RESULT_OK leads on and a refusal does nothing. Without a manager it
     * falls back to start(), which relies on a projection kept from before.
     */
    public void start(int resultCode,Intent data){
        if(mMediaProjectionManager != null){
            if(resultCode == Activity.RESULT_OK){
                start(mMediaProjectionManager.getMediaProjection(resultCode, data));
            }
        }else {
            start();
        }
    }

    public boolean isInitMediaProjection(){
        return mediaProjection != null;
    }

    /**
     * Also reached from the capture service, where the manager may still be null; then the
     * projection is only stored and a later start() begins recording.
     */
    public void start(MediaProjection mediaProjection){
        this.mediaProjection = mediaProjection;
        this.mediaProjection.registerCallback(new MediaProjectionStopCallback(), null);

        if(mMediaProjectionManager != null){
            start();
        }
    }

    /**
     * 设置录制区域和横竖屏方向
     *
     * @param bottomBarLoc 录制区域
     * @param horizType    横竖屏
     */
    public void config(int[] bottomBarLoc, int horizType) {
        this.bottomBarLoc = bottomBarLoc;
        this.horizType = horizType;
    }

    //开始录制
    public void start(){
        recordStatusChange(RecordButtons.START);
    }

    //暂停或继续，toolbar单击事件
    public void pauseOrContinue(){
        // The toolbar toggle: PAUSE resumes, and any other state asks to pause, which does nothing
        // unless recording.
        if(mRecordState == RecordState.PAUSE){
            recordStatusChange(RecordButtons.CONTINUE);
        }else {
            recordStatusChange(RecordButtons.PAUSE);
        }
    }

    /**
     * 暂停视频录制
     */
    public void videoPause(){
        // Goes straight to Recorder: unlike pauseOrContinue it neither changes mRecordState nor
        // tells listeners.
        if(mRecorder == null) return;

        mRecorder.videoPause();
    }

    /**
     *继续视频录制
     */
    public void videoContinue(){
        if(mRecorder == null) return;

       mRecorder.videoContinue();
    }

    public void stop(){
        // SAVE and CANCEL are only accepted from PAUSE, so a running recording is paused first;
        // from STOP both steps do nothing.
        recordStatusChange(RecordButtons.PAUSE);
        recordStatusChange(RecordButtons.CANCEL);
    }

    //页面销毁调用
    public void onDestroy(){
        stop();
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    public boolean isRecording(){
        return mRecordState == RecordState.RECORDING;
    }

    public void save(){
        // Paused first for the same reason as in stop().
        recordStatusChange(RecordButtons.PAUSE);

        recordStatusChange(RecordButtons.SAVE);
    }

    private void recordStatusChange(RecordButtons changedToStatus) {
        switch (changedToStatus) {
            case START:
                // START is accepted only from STOP, so start calls while recording or paused are
                // dropped.
                if (mRecordState != RecordState.STOP) return;

                startScreenCapture();
                break;

            case PAUSE:
                if (mRecordState != RecordState.RECORDING) return;

                // pauseRecord always returns true, so the state becomes PAUSE whenever this guard
                // passes.
                boolean isSuccess = pauseRecord();
                if (isSuccess) {
                    mRecordState = RecordState.PAUSE;
                    notifyAllListener(mRecordState);
                }
                break;

            case CONTINUE:
                if (mRecordState != RecordState.PAUSE) return;

                boolean isWritting = continueRecord();
                if (isWritting) {
                    mRecordState = RecordState.RECORDING;
                    notifyAllListener(mRecordState);
                }
                break;

            case SAVE:
                if (mRecordState != RecordState.PAUSE) return;

                // The state turns STOP before Recorder.stop, so an error reported during the stop
                // finds STOP when its posted runnable runs and is dropped.
                mRecordState = RecordState.STOP;
                boolean isAutoStoped = autoStopRecord();
                if (isAutoStoped) {
                    notifyAllListener(mRecordState);
                }
                break;

            case CANCEL:
                if (mRecordState != RecordState.PAUSE) return;

                // The recorder is resumed before being stopped, so listeners first get onRecording
                // and then onStop.
                recordStatusChange(RecordButtons.CONTINUE);

                mRecordState = RecordState.STOP;
                boolean isAutoStopedWithoutSave = autoStopWithoutSave();
                if (isAutoStopedWithoutSave) {
                    notifyAllListener(mRecordState);
                }
                break;
        }
    }

    /**
     * Listeners run in the order they were added, on the thread that changed the state.
     */
    private void notifyAllListener(RecordState changedToState) {
        for (RecordStateChangeListener listener : recordStateChangeListeners) {
            switch (changedToState){
                case STOP:
                    listener.onStop();
                    break;
                case PAUSE:
                    listener.onPause();
                    break;
                case RECORDING:
                    listener.onRecording();
                    break;
            }
        }
    }

    private boolean pauseRecord(){
        // The isPause checks keep a pause or resume from being sent twice to Recorder.
        if(!mRecorder.isPause()){
            mRecorder.pause();
        }

        return true;
    }

    private boolean continueRecord(){
        if(mRecorder.isPause()){
            mRecorder.contine();
        }

        return true;
    }

    private boolean autoStopWithoutSave(){
        mRecorder.stop();
        return true;
    }

    private boolean autoStopRecord(){
        long l = mRecorder.getDuration()/1000000;
        mRecorder.stop();

        Timber.d("autoStopRecord");
        return true;
    }

    //开始录屏
    private void startScreenCapture() {

        int targetWidth = ScreenUtils.getScreenWidth();
        int targetHeight = ScreenUtils.getScreenHeight();
        int screenDensity = ScreenUtils.getScreenDensityDpi();

        int videoWidth = Wkb.getCanvasContainerWidth();
        int videoHeight = Wkb.getCanvasContainerHeight();
        // Twice the screen's pixel count, e.g. 1080 x 2340 gives 5,054,400.
        int bitRate = targetWidth * targetHeight * 2;

        CropParams cropParams = new CropParams();
        cropParams.screenWidth = targetWidth;
        cropParams.screenHeight = targetHeight;
        cropParams.screenDensityDpi = screenDensity;
        // Crop values are fractions of the screen size, not pixels.
        cropParams.x = 0.0f;
        // horizType 1: 横屏
        if (horizType == 1) {
            cropParams.y = 0.0f;
        } else {
            // Portrait starts the crop above the bar: height 2000 with bottomBarLoc[1] at 1800
            // gives (2000 - 1800) / 2000 = 0.1.
            cropParams.y = (targetHeight - bottomBarLoc[1]) * 1.0f / targetHeight;
        }
        // E.g. a 900-pixel-wide canvas on a 1080-pixel screen gives about 0.833.
        cropParams.width = (videoWidth * 1.0f / cropParams.screenWidth);
        cropParams.height = (videoHeight * 1.0f / cropParams.screenHeight);

        VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig(videoWidth, videoHeight, 1616, bitRate, cropParams, true);

        //使用前必须要进行初始化
        mRecorder.prepare(mediaProjection, videoEncodeConfig, 1);

        // The listener is attached before Recorder.start, so errors from the start onward reach
        // onErrorListener.
        mRecorder.setOnErrorListener(onErrorListener);
        curVideoName = StringUtils.getCurTimeStr2();
        mRecorder.start(generateSavePath(), null);
        mRecordState = RecordState.RECORDING;
        notifyAllListener(mRecordState);
    }

    private String generateSavePath(){
        // Built afresh on each call from the name chosen at the last start.
        return VVConfiguration.getVideoCachePath()+"/"+curVideoName+".mp4";
    }

    public long getDuration(){
        return mRecorder.getDuration();
    }

    public String getSavePath(){
        return generateSavePath();
    }


    public enum RecordState{
        RECORDING, PAUSE, STOP
    }

    private enum RecordButtons{
        START, PAUSE, CONTINUE, SAVE, CANCEL
    }

    public interface RecordStateChangeListener{
        void onPause();
        void onStop();
        void onRecording();
    }

    public void addRecordStateChangeListener(RecordStateChangeListener listener){
        // Duplicates, judged by equals, are ignored, so a listener is called once per change.
        if(recordStateChangeListeners.contains(listener)) return;

        recordStateChangeListeners.add(listener);
    }

    public void removeRecordStateChangeListener(RecordStateChangeListener listener){
        if(!recordStateChangeListeners.contains(listener)) return;

        recordStateChangeListeners.remove(listener);
    }

    private static class RecordUtilHolder{
        /**
         * Created on the first getInstance call; class initialization yields the single instance
         * without locking.
         */
        private static final RecordUtil INSTANCE = new RecordUtil();
    }

    /**
     * 录屏监听Callback
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            super.onStop();

            Timber.d("onStop");
            mediaProjection.unregisterCallback(this);
            mediaProjection = null;
            mMediaProjectionManager = null;
        }
    }
}
