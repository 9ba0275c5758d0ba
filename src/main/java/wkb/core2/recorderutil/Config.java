/*
 * Finds a working stereo 16-bit AudioRecord by trying sample rates in a fixed order, and keeps the
 * last one found and its rate in static fields. getAudioRecord probes and creates a new recorder
 * on every call. getRate probes only while no recorder is cached, then returns the cached rate,
 * which stays 44100 if no rate worked.
 */
package wkb.core2.recorderutil;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class Config {
    private int[] mSampleRates = new int[]{44100, 22050, 48000, 11025, 8000};
    private static int mRate = 44100;

    public static int getRate(int audioSource) {
        if (config == null) {
            config = new Config();
        }
        if (mAudioRecord == null) {
            config.findAudioRecord(audioSource);
        }
        return mRate;
    }
    public static int getRate() {
        return getRate(MediaRecorder.AudioSource.MIC);
    }

    private static AudioRecord mAudioRecord;
    private static Config config;

    private Config() {
    }

    public static AudioRecord getAudioRecord(int audioSource) {
        if (config == null) {
            config = new Config();
        }
        return config.findAudioRecord(audioSource);
    }

    public static AudioRecord getAudioRecord() {
        return getAudioRecord(MediaRecorder.AudioSource.MIC);
    }

    // tries each sample rate in turn and keeps the first recorder that initializes
    private AudioRecord findAudioRecord(int audioSource) {
        for (int rate : mSampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Only ERROR_BAD_VALUE skips a rate; any other negative result falls below 20480 and
            // gets the default size.
            if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                int SAMPLES_PER_FRAME = 2048;
                int DEFAULT_BUFFER_SIZE = 10 * SAMPLES_PER_FRAME;
                if (DEFAULT_BUFFER_SIZE < bufferSize) {
                    // Minimum sizes above 20480 bytes are rounded up to the next multiple of 2048
                    // and then doubled: 24000 gives (11 + 1) * 2048 * 2 = 49152.
                    bufferSize = (bufferSize / SAMPLES_PER_FRAME + 1) * SAMPLES_PER_FRAME * 2;
                }
                else {
                    bufferSize = DEFAULT_BUFFER_SIZE;
                }
                AudioRecord recorder = new AudioRecord(audioSource, rate,
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // A recorder that failed to initialize is released and the next rate is tried. If
                // no rate succeeds, the method returns null and mRate keeps its previous value.
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    recorder.release();
                    continue;
                }
                mRate = rate;
                mAudioRecord = recorder;
                return recorder;
            }
        }
        return null;
    }

}
