/*
 * Records a live View to a movie file by connecting a ViewCapture and an AudioCapture4 to one
 * MovieWriter. This object is the delegate for both captures, so each captured video or audio
 * frame is passed on to the writer. startRecordView builds and starts all three, stopRecord stops
 * them and clears them, and setPause passes the pause flag to whichever parts exist. The writer
 * reference also marks a recording in progress, so a new start is ignored until stop has cleared
 * it.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.view.View;

import net.ixrono.utils.treasure.CircularByteBuffer;

public class ViewRecorder implements ViewCaptureDelegate, AudioCaptureDelegate {
    private boolean mRecording = false;
    private boolean mPause = false;
    private MovieWriter mMovieWriter = null;
    private AudioCapture4 mAudioCapture = null;
    private ViewCapture mViewCapture = null;

    /**
     * This only works while a recording exists; before startRecordView or after stopRecord, the
     * buffer is dropped without any error.
     */
    public void addAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        if(mAudioCapture!=null){
            mAudioCapture.addAudioChannel(mAudioByteBuffer);
        }
    }

    public void removeAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        if(mAudioCapture!=null){
            mAudioCapture.removeAudioChannel(mAudioByteBuffer);
        }
    }

    /**
     * mPause is stored even when nothing is recording, but startRecordView does not pass it to the
     * capture objects it creates.
     */
    public void setPause(boolean pause){
        mPause = pause;
        if (mViewCapture != null){
            mViewCapture.setPause(pause);
        }
        if(mAudioCapture!=null){
            mAudioCapture.setPause(pause);
        }
        if (mMovieWriter!=null){
            mMovieWriter.setPause(pause);
        }
    }

    public boolean isPause(){
        return mPause;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void startRecordView(View root, String vpath, Bitmap watermark) {
        // 录制中就直接返回
        if (mMovieWriter != null) {
            return;
        }
        mRecording = true;

        int width, height;
        int bitRate, frameRate;
        mMovieWriter = new MovieWriter();
        mViewCapture = new ViewCapture();
        mViewCapture.mDelegate = this;
        mAudioCapture = new AudioCapture4();
        mAudioCapture.mDelegate = this;

        // The size is read from the view at the moment of the call, so a view that has not been
        // laid out yet gives 0 by 0.
        width = root.getWidth();
        height = root.getHeight();
        bitRate = 64540800;
        frameRate = 15;
        mMovieWriter.configureVideo(width, height, frameRate, bitRate);
        mMovieWriter.configureAudio();
        mMovieWriter.startWritingToFile(vpath, watermark);

        // 传入编码起始时间
        long baseTime = System.nanoTime();
        // The same timestamp goes to both captures, so video and audio frames are timed from one
        // shared origin.
        mViewCapture.setStartTime(baseTime);
        mAudioCapture.setStartTime(baseTime);
        // 启动视频和音频的捕获
        mViewCapture.startCaptureView(root);
        mAudioCapture.startCapture();
    }

    public long getRecordingTime(){
        if (mMovieWriter!=null){
            return mMovieWriter.getEncodeDuration();
        }
        return 0;
    }

    /**
     * Clearing the references lets startRecordView run again, and the null checks below then make
     * late frame callbacks do nothing.
     */
    public void stopRecord() {
        if (mMovieWriter!=null){
            mMovieWriter.stopWriting();
        }

        if (mViewCapture != null) {
            mViewCapture.stopCapture();
            mViewCapture = null;
        }

        if (mAudioCapture != null){
            mAudioCapture.stopCapture();
            mAudioCapture = null;
        }
        mMovieWriter = null;
        mRecording = false;
    }

    @Override
    public void viewFrameCaptured(VideoFrame vf) {
        if (mMovieWriter != null) {
            mMovieWriter.addVideoFrame(vf);
        }
    }

    @Override
    public void audioFrameCaptured(AudioFrame af) {
        if (mMovieWriter != null) {
            mMovieWriter.addAudioFrame(af);
        }
    }
}
