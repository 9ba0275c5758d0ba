/*
 * Wraps an Android MediaRecorder that records mono AAC audio from the microphone in an MPEG-4
 * container at 44.1 kHz and 192 kbps into the given file. startRecording builds and starts a new
 * recorder, and stopRecording stops and releases it.
 */
package net.sytavex.media.fragment;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecordingService
{
    private MediaRecorder mRecorder = null;

    private File file;

    public RecordingService(File file)
    {
        this.file = file;

    }
    public void startRecording()
    {
        mRecorder = new MediaRecorder();

        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // With a null file, no output path is set.
        if (null != file)
        {
            mRecorder.setOutputFile(file.getPath());
        }
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
            throw new RuntimeException(e.getMessage());
        }

        mRecorder.start();
    }

    public void stopRecording()
    {
        if (null != mRecorder)
        {
            // release still runs if stop throws, for example when it is called too soon after
            // start.
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }
}
