package net.calritix.mp3player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * Decodes an audio file or http URL on its own thread and plays the PCM through an AudioTrack.
 * Each decoded chunk also goes to the delegate as an exact-size array (onPlayerWriteData); the
 * other callbacks arrive on the main thread. Times are in microseconds, the volume is 0..1000.
 */
public class MP3Player {

    public enum State {
        PLAYING, PAUSING, STOPPED
    }

    private static final int DEFAULT_VOLUME = 1000;

    private MP3Delegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String urlString;
    private volatile State state = State.STOPPED;
    private volatile int volume = DEFAULT_VOLUME;
    private volatile long durationUs;
    private volatile long seekUs = -1;
    private volatile AudioTrack audioTrack;
    // Bumped whenever the current decoding thread must end.
    private volatile int generation;

    public void setPlayDelegate(MP3Delegate delegate) {
        this.delegate = delegate;
    }

    public void setUrlString(String urlString) {
        stop(false);
        this.urlString = urlString;
        seekUs = -1;
        durationUs = 0;
    }

    public void play() {
        if (state == State.PLAYING || urlString == null) return;
        if (state == State.PAUSING) {
            state = State.PLAYING;
            if (audioTrack != null) audioTrack.play();
            return;
        }
        state = State.PLAYING;
        final int gen = ++generation;
        final String url = urlString;
        new Thread(new Runnable() {
            @Override
            public void run() {
                decode(url, gen);
            }
        }).start();
    }

    public void pause() {
        if (state != State.PLAYING) return;
        state = State.PAUSING;
        if (audioTrack != null) audioTrack.pause();
    }

    /**
     * @param notify whether the delegate hears onPlayerStopped
     */
    public void stop(boolean notify) {
        generation++;
        state = State.STOPPED;
        if (notify) {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onPlayerStopped(MP3Player.this);
                }
            });
        }
    }

    /**
     * Takes effect at once while decoding, otherwise when playback starts.
     */
    public void seekTo(long us) {
        seekUs = us;
    }

    public long getDuration() {
        return durationUs;
    }

    public State getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * A negative volume selects the default and reports it through onInitVolume.
     */
    public void setVolume(int volume) {
        if (volume < 0) {
            volume = DEFAULT_VOLUME;
            if (delegate != null) delegate.onInitVolume(volume);
        }
        this.volume = volume;
        AudioTrack track = audioTrack;
        if (track != null) track.setVolume(volume / 1000f);
    }

    private void decode(String url, int gen) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        AudioTrack track = null;
        try {
            extractor.setDataSource(url);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) throw new IllegalStateException("no audio track: " + url);
            durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelConfig = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                    ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096), AudioTrack.MODE_STREAM);
            track.setVolume(volume / 1000f);
            track.play();
            audioTrack = track;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onPlayerPlaybackStarted(MP3Player.this);
                }
            });
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long framesWritten = 0;
            int frameSize = channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 2 : 4;
            while (gen == generation) {
                if (state == State.PAUSING) {
                    Thread.sleep(20);
                    continue;
                }
                long seek = seekUs;
                if (seek >= 0) {
                    seekUs = -1;
                    extractor.seekTo(seek, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    codec.flush();
                    inputDone = false;
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out < 0) continue;
                if (info.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    byte[] pcm = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(pcm);
                    int written = track.write(pcm, 0, pcm.length);
                    if (written > 0) framesWritten += written / frameSize;
                    delegate.onPlayerWriteData(pcm, pcm.length, pcm.length);
                    final long us = info.presentationTimeUs;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.updatePlayProgress(us);
                        }
                    });
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // stop() plays out what the track holds; the head position reads 0 once
                    // stopped, so wait for the remaining frames by time.
                    long pending = framesWritten - (track.getPlaybackHeadPosition() & 0xFFFFFFFFL);
                    track.stop();
                    long end = System.currentTimeMillis() + Math.max(0L, pending) * 1000L / sampleRate;
                    while (gen == generation && System.currentTimeMillis() < end) {
                        Thread.sleep(10);
                    }
                    finish(gen, false);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish(gen, true);
        } finally {
            if (audioTrack == track) audioTrack = null;
            if (track != null) track.release();
            if (codec != null) codec.release();
            extractor.release();
        }
    }

    private void finish(final int gen, final boolean error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) return;
                state = State.STOPPED;
                if (error) {
                    delegate.onPlayerError(MP3Player.this);
                } else {
                    delegate.onPlayEnd(MP3Player.this);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (delegate != null) mainHandler.post(runnable);
    }
}
