package com.bilibili.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

import timber.log.Timber;

/**
 * Reads the microphone (16-bit mono PCM at 44.1 kHz) on its own thread and hands the samples to the
 * encoder until stopped. prepare, start, stop; stop may be called more than once. prepare throws
 * when the encoder cannot be set up, and the recorder is then not to be started.
 */
public class Recorder {
    private final Encoder encoder;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private byte[] buffer;

    public Recorder(Encoder encoder) {
        this.encoder = encoder;
    }

    public void prepare() throws IOException {
        int minSize = AudioRecord.getMinBufferSize(Encoder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        buffer = new byte[Math.max(minSize, 4096)];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Encoder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
        try {
            encoder.prepare();
        } catch (IOException e) {
            audioRecord.release();
            throw e;
        }
    }

    public void start() {
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(() -> {
            try {
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        encoder.encode(buffer, read);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Timber.e(e);
            } finally {
                try {
                    encoder.stop();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }, "audio-recorder");
        thread.start();
    }

    /** Waits for the last samples to be written, so the file is complete on return. */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }
}
