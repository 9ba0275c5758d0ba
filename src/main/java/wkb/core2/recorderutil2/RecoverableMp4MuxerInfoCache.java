/*
 * Records MP4 muxer index data (sample sizes, chunk offsets, samples-in-chunk entries, sample
 * durations and keyframes) so an interrupted recording's index can be rebuilt. H.264 video,
 * other-codec audio and PCM entries are each written as one JSON object per line to a file named
 * `name` under the configured directory. Every cache method wraps its value in a
 * RecoverableMuxerInfo with a numeric type code and appends it, unless isRepair is set.
 * recoverMuxerInfo reads the file back on a worker thread and routes each line by type code into
 * the in-memory lists that the getters return. SPS, PPS and the ADTS header are kept in default
 * SharedPreferences instead, so all instances share them whatever their name.
 */
package wkb.core2.recorderutil2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.junheng.jcode.core.Mp4MuxerInfoCache;
import com.junheng.jcode.muxer.Header;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.common.Codec;
import org.jcodec.common.IntArrayList;
import org.jcodec.common.LongArrayList;
import org.jcodec.containers.mp4.boxes.SampleToChunkBox;
import org.jcodec.containers.mp4.boxes.TimeToSampleBox;

import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;

public class RecoverableMp4MuxerInfoCache implements Mp4MuxerInfoCache {
    private static final String TAG = "DefaultMp4Cache";
    /**
     * Lenient, so lines are parsed even when they are not strictly formed JSON.
     */
    private Gson gson;
    private String name;
    /**
     * Set both when the writer is opened and when recovery starts; until one of those runs it is
     * null, and deleteCacheFile then does nothing.
     */
    private File cacheInfoFile;
    /**
     * Opened lazily on the first write and reused for all later writes.
     */
    private BufferedWriter out;
    /**
     * Reset to null by closeIn, so a later recovery reopens the file and reads it from the start.
     */
    private BufferedReader in;
    private static final String SPS = "sps";
    private static final String PPS = "pps";
    private static final String ADTS_HEADER = "adts_header";
    // 保存的视频信息
    private IntArrayList videoSampleSizes = IntArrayList.createIntArrayList(); // baseline
    private IntArrayList audioSampleSizes = IntArrayList.createIntArrayList(); // aac
    private IntArrayList videoKeyFrame = IntArrayList.createIntArrayList(); // baseline
    private IntArrayList audioKeyFrame = IntArrayList.createIntArrayList(); // aac
    private LongArrayList videoChunkOffsets = LongArrayList.createLongArrayList(); // baseline
    private LongArrayList aduioChunkOffsets = LongArrayList.createLongArrayList(); // aac
    private List<SampleToChunkBox.SampleToChunkEntry> videoSamplesInChunks = new ArrayList<>(); // baseline
    private List<SampleToChunkBox.SampleToChunkEntry> audioSamplesInChunks = new ArrayList<>(); // aac
    private List<TimeToSampleBox.TimeToSampleEntry> videoSampleDuration = new ArrayList<>(); // baseline
    private List<TimeToSampleBox.TimeToSampleEntry> audioSampleDuration = new ArrayList<>(); // aac
    // 保存的PCM数据信息
    private List<SampleToChunkBox.SampleToChunkEntry> pCMSamplesInChunks = new ArrayList<>(); // pcm
    private LongArrayList pCMChunkOffset = LongArrayList.createLongArrayList(); // pcm
    /**
     * When true, writeJson returns at once, so the instance only reads back an earlier session's
     * data.
     */
    boolean isRepair;

    public RecoverableMp4MuxerInfoCache(String name) {
        // Delegates with isRepair false, so every cache call is written to the file.
        this(name, false);
    }

    /**
     * @param isRepair 是否是补帧用途：之前保存的数据视频数据用于补帧；不会进行缓存保存
     */
    public RecoverableMp4MuxerInfoCache(String name, boolean isRepair) {
        this.name = name;
        this.isRepair = isRepair;
        // 支持解析不规范的json字符串
        gson = new GsonBuilder().setLenient().create();
    }

    /**
     * 获取文件输出流
     */
    private BufferedWriter getCacheOutputStream() {
        // FileWriter without the append flag truncates an existing file, so the first write of a
        // session erases a previous cache with the same name; run recoverMuxerInfo before any
        // cache call if that data is needed.
        if (out == null) {
            cacheInfoFile = new File(WkbConfig.DEFAULT_SAVE_VIDEOMUX_INFO, name);
            if (!cacheInfoFile.getParentFile().exists()) {
                cacheInfoFile.getParentFile().mkdirs();
            }

            // If the file cannot be opened, the stack trace is printed and null is returned.
            try {
                out = new BufferedWriter(new FileWriter(cacheInfoFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Listener callbacks run on the new thread. onReady fires after reading ends, and also when
     * the file is missing or empty, so read the getters only after onReady.
     */
    public void recoverMuxerInfo(final OnRecoverInfoListener onRecoverInfoListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheInfoFile = new File(WkbConfig.DEFAULT_SAVE_VIDEOMUX_INFO, name);
                if (cacheInfoFile.exists() && cacheInfoFile.length() > 0) {
                    try {
                        long cacheLength = cacheInfoFile.length();
                        long totalReadChars = 0;
                        // On the first pass `in` is still null, so getCacheInputStream opens the
                        // file; later passes read from the same reader.
                        for (String line = canRead() ? in.readLine() : getCacheInputStream().readLine(); line != null; line = canRead() ? in.readLine() : getCacheInputStream().readLine()) {
                            // Progress compares characters read, without line terminators, to the
                            // file's byte length. Lines totalling 450 characters in a 1000-byte
                            // file report 45.
                            totalReadChars += line.length();
                            if (onRecoverInfoListener != null && cacheLength != 0) {
                                onRecoverInfoListener.onProgress((int) (100 * totalReadChars / cacheLength)); // 回调百分比
                            }

                            // A malformed line, such as a truncated one, is skipped and recovery
                            // goes on.
                            if (!isGoodJson(line)) continue;

                            RecoverableMuxerInfo info = gson.fromJson(line, RecoverableMuxerInfo.class);
                            // These codes must match the ones the cache methods write. Video uses
                            // 0 sizes, 1 offsets, 2 samples-in-chunks, 3 durations, 6 keyframes.
                            // Audio uses 7, 5, 8, 10 and 9 in the same order. PCM
                            // samples-in-chunks uses 4, offsets 11. Any other type is ignored.
                            switch (info.getType()) {
                                // BASELINE
                                case 0:
                                    videoSampleSizes.add(info.getSampleSizes());
                                    break;
                                case 1:
                                    long chunkOffset = info.getChunkOffset();
                                    videoChunkOffsets.add(chunkOffset);
                                    break;
                                case 2:
                                    videoSamplesInChunks.add(info.getSamplesInChunks());
                                    break;
                                case 3:
                                    videoSampleDuration.add(info.getSampleDurations());
                                    break;
                                case 6:
                                    videoKeyFrame.add(info.getKeyframe());
                                    break;
                                // AAC
                                case 7:
                                    audioSampleSizes.add(info.getSampleSizes());
                                    break;
                                case 5:
                                    aduioChunkOffsets.add(info.getChunkOffset());
                                    break;
                                case 8:
                                    audioSamplesInChunks.add(info.getSamplesInChunks());
                                    break;
                                case 9:
                                    audioKeyFrame.add(info.getKeyframe());
                                    break;
                                case 10:
                                    audioSampleDuration.add(info.getSampleDurations());
                                    break;
                                // PCM
                                case 4:
                                    pCMSamplesInChunks.add(info.getSamplesInChunks());
                                    break;
                                case 11:
                                    pCMChunkOffset.add(info.getChunkOffset());
                                    break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing and nulling `in` here lets a later recovery start from the top
                        // of the file.
                        closeIn();
                    }
                }
                if (onRecoverInfoListener != null) {
                    onRecoverInfoListener.onReady();
                }
            }
        }).start(); //开启一个线程去恢复Info
    }

    /**
     * Does not close the writer first; cacheInfoFile must have been set by a write or a recovery.
     */
    public void deleteCacheFile() {
        if (cacheInfoFile != null && cacheInfoFile.exists()) {
            cacheInfoFile.delete();
        }
    }

    /**
     * Checks syntax only; a well-formed line with an unknown type still reaches the switch and is
     * ignored there.
     */
    private boolean isGoodJson(String json) {
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 获取输入流
     */
    private BufferedReader getCacheInputStream() {
        // Returns null if the file cannot be opened.
        if (in == null) {
            try {
                in = new BufferedReader(new FileReader(cacheInfoFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return in;
    }

    public void closeAll() {
        closeIn();
        closeOut();
    }

    /**
     * Unlike closeIn, this leaves `out` set after closing.
     */
    private void closeOut() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeIn() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            in = null;
        }
    }

    private boolean canWrite() {
        return out != null && gson != null;
    }

    private boolean canRead() {
        return in != null && gson != null;
    }

    /**
     * Each record is written as one line and flushed at once, so the file holds every record
     * written before an interruption.
     */
    private void writeJson(RecoverableMuxerInfo info) {
        if (isRepair) return; // 补帧场景的时候不需要写入
        try {
            BufferedWriter bOut = canWrite() ? out : getCacheOutputStream();
            bOut.write(gson.toJson(info));
            bOut.newLine();
            bOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any codec other than H264 is treated as audio by every cache and get method.
     */
    private boolean isH264(Codec codec) {
        return codec == Codec.H264;
    }

    @Override
    public void cacheVideoSampleSizes(int size, Codec codec, long sampleCount) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        if (isH264(codec))
            info.setType(0); // 视频
        else
            info.setType(7); // 音频
        info.setSampleSizes(size);
        writeJson(info);
    }

    @Override
    public IntArrayList getVideoSampleSizes(Codec codec) {
        // Returns the list filled by recovery, not the values passed to cacheVideoSampleSizes.
        return isH264(codec) ? videoSampleSizes : audioSampleSizes;
    }

    @Override
    public void cacheVideoChunkOffset(long offset, Codec codec, long sampleCount) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        if (isH264(codec))
            info.setType(1);
        else
            info.setType(5);
        info.setChunkOffset(offset);
        writeJson(info);
    }

    @Override
    public LongArrayList getVideoChunkOffsets(Codec codec) {
        // Same H264 rule as the other getters; any other codec gets the audio offsets.
        return isH264(codec) ? videoChunkOffsets : aduioChunkOffsets;
    }

    @Override
    public void cacheVideoSamplesInChunks(SampleToChunkBox.SampleToChunkEntry entry, Codec codec, long sampleCount) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        if (isH264(codec))
            info.setType(2);
        else
            info.setType(8);
        info.setSamplesInChunks(entry);
        writeJson(info);
    }

    @Override
    public List<SampleToChunkBox.SampleToChunkEntry> getVideoSamplesInChunks(Codec codec) {
        return isH264(codec) ? videoSamplesInChunks : audioSamplesInChunks;
    }

    @Override
    public void cacheVideoKeyFrame(int videokeyframe, Codec codec, long sampleCount) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        if (isH264(codec))
            info.setType(6);
        else
            info.setType(9);
        info.setKeyframe(videokeyframe);
        writeJson(info);
    }

    @Override
    public IntArrayList getVideoKeyFrame(Codec codec) {
        return isH264(codec) ? videoKeyFrame : audioKeyFrame;
    }

    @Override
    public void cacheVideoSampleDuration(TimeToSampleBox.TimeToSampleEntry entry, Codec codec, long sampleCount) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        if (isH264(codec))
            info.setType(3);
        else
            info.setType(10);
        info.setSampleDurations(entry);
        writeJson(info);
    }

    @Override
    public List<TimeToSampleBox.TimeToSampleEntry> getVideoSampleDuration(Codec codec) {
        return isH264(codec) ? videoSampleDuration : audioSampleDuration;
    }

    @Override
    public void cachePCMSamplesInChunks(SampleToChunkBox.SampleToChunkEntry entry) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        // PCM has no codec switch; its codes 4 and 11 never overlap the video or audio ones.
        info.setType(4);
        info.setSamplesInChunks(entry);
        writeJson(info);
    }

    @Override
    public List<SampleToChunkBox.SampleToChunkEntry> getPCMSamplesInChunks() {
        return pCMSamplesInChunks;
    }

    @Override
    public void cachePCMChunkOffset(long offset) {
        RecoverableMuxerInfo info = new RecoverableMuxerInfo();
        info.setType(11);
        info.setChunkOffset(offset);
        writeJson(info);
    }

    @Override
    public LongArrayList getPCMChunkOffset() {
        return pCMChunkOffset;
    }

    @Override
    public void cachePCMTotalFrames(int frames) {

    }

    @Override
    public int getPCMTotalFrames() {
        return 0;
    }

    /**
     * Keys are fixed, so the latest save from any instance overwrites the previous value.
     */
    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(WkbCore.INSTANCE.getContext());
    }

    @Override
    public void saveSPS(byte[] sps) {
        // Base64.DEFAULT inserts line breaks, which getSPS's decode with the same flag accepts.
        String b64SPS = Base64.encodeToString(sps, Base64.DEFAULT);
        getSharedPreferences().edit().putString(SPS, b64SPS).apply();
    }

    @Override
    public byte[] getSPS() {
        String b64SPS = getSharedPreferences().getString(SPS, "");
        return Base64.decode(b64SPS, Base64.DEFAULT);
    }

    @Override
    public void savePPS(byte[] pps) {
        String b64SPS = Base64.encodeToString(pps, Base64.DEFAULT);
        getSharedPreferences().edit().putString(PPS, b64SPS).apply();
    }

    @Override
    public byte[] getPPS() {
        String b64SPS = getSharedPreferences().getString(PPS, "");
        return Base64.decode(b64SPS, Base64.DEFAULT);
    }

    @Override
    public void cacheAudioAdtsHeader(Header header) {
        // Written with a fresh Gson and read back in getAduioAdtsHeader with the lenient instance.
        getSharedPreferences().edit().putString(ADTS_HEADER, new Gson().toJson(header)).apply();
    }

    @Override
    public Header getAduioAdtsHeader() {
        return gson.fromJson(getSharedPreferences().getString(ADTS_HEADER, ""), Header.class);
    }


    /**
     * Within this class only onProgress and onReady are called; recovery errors are printed, not
     * reported through onError.
     */
    public interface OnRecoverInfoListener {
        void onError(String errorMessage);

        void onReady();

        void onProgress(int percent);
    }
}
