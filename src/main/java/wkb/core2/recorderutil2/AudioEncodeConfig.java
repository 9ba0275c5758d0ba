/*
 * Holds fixed AAC encoder settings and turns them into a MediaFormat for MediaCodec.configure;
 * only the sample rate varies, taken from Config.getRate for the given audio source.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import wkb.core2.recorderutil.Config;

public class AudioEncodeConfig extends  RecordConfig {

    public final String codecName;
    public final String mimeType;
    public final int sampleRate;
    public final int samplesPerFrame ;
    public final int channnelCount;
    public final int bitrate;

    public final int maxInputSize ;

    public AudioEncodeConfig() {
        this(1);
    }

    public AudioEncodeConfig(int audio_source){
        codecName = "";
        mimeType = "audio/mp4a-latm";
        sampleRate = Config.getRate(audio_source);
        // This value is not part of the MediaFormat that toFormat builds.
        samplesPerFrame = 1024 * 4;
        channnelCount = 2;
        bitrate =  64000;
        maxInputSize = 16384;

    }



    /**
     * Builds an AAC-LC format. The mime type, sample rate and channel count are set again after
     * createAudioFormat, and KEY_MAX_INPUT_SIZE limits the bytes one queued input buffer may hold.
     */
    public MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channnelCount);
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channnelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{" +
                '}';
    }
}
