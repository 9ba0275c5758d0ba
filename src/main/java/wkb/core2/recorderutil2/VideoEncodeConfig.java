/*
 * Holds H.264 encoder settings for screen recording and derives the encoded width and height. The
 * constructor fits the screen to a known aspect ratio at the requested long-edge size, then clamps
 * to the largest sizes any AVC encoder on the device reports. It can also align the size to
 * multiples of 16, and it orients the result to match the screen. fixSize is a fallback that swaps
 * in a standard 1280-based size, and toFormat builds the MediaFormat from the current fields.
 * Width and height stay mutable for that fallback.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;

/**
 * Config for video encoder
 */
public class VideoEncodeConfig extends RecordConfig {


    final String codecName;
    final String mimeType;
    int width;
    int height;
    final int bitrate;
    final int iframeInterval;
    final MediaCodecInfo.CodecProfileLevel codecProfileLevel;
    final CropParams cropParams;

    public VideoEncodeConfig(int screenWidth, int screenHeight, int videoSize, int bitrate, final CropParams cropParams, boolean align16) {
        this.codecName = "OMX.google.h264.encoder";
        // Must be set before getVideoSize runs, because getSuportSize filters encoders by this
        // MIME type.
        this.mimeType = "video/avc";
        int[] videoSizes = getVideoSize(screenWidth, screenHeight, videoSize, align16);
        this.width = videoSizes[0];
        this.height = videoSizes[1];
        this.bitrate = bitrate;
        this.iframeInterval = 3;
        this.codecProfileLevel = null;
        this.cropParams = cropParams;
    }

    /**
     * 按屏幕比例和长边 videoSize 计算视频尺寸，受编码器支持的最大尺寸限制；竖屏时宽高互换
     */
    private int[] getVideoSize(int screenWidth, int screenHeight, int videoSize, boolean align16) {
        float radio = (float) screenWidth / screenHeight;
        int videoWidth = videoSize;
        int videoHeight;
        // Each ratio matches within 0.01. For example, 1080x1920 gives 0.5625, the 9:16 case, so
        // videoSize 1280 yields 1280x720 before orientation. The 3:4 and 9:16 branches also
        // produce a landscape size, which the final swap turns upright.
        if (Math.abs(4f / 3 - radio) <= 0.01f) {// 4:3
            videoHeight = videoWidth * 3 / 4;
        } else if (Math.abs(16f / 9 - radio) <= 0.01f) {// 16:9
            videoHeight = videoWidth * 9 / 16;
        } else if (Math.abs(3f / 4 - radio) <= 0.01f) {// 3:4
            videoHeight = videoWidth * 3 / 4;
        } else if (Math.abs(9f / 16 - radio) <= 0.01f) {// 9:16
            videoHeight = videoWidth * 9 / 16;
        } else {
            // Any other ratio keeps the screen's own size and ignores videoSize.
            videoWidth = screenWidth;
            videoHeight = screenHeight;
        }

        // Returns the given size clamped to the device maximum, so a component only differs when
        // it was clamped.
        int[] suportSize = getSuportSize(videoWidth, videoHeight);
        int maxWidth = suportSize[0];
        float videoRadio = (float) videoWidth / videoHeight;
        if (videoWidth > maxWidth) {
            // A clamped dimension is recomputed from the video ratio videoRadio.
            videoHeight = (int) (maxWidth / videoRadio);
            videoWidth = maxWidth;
        }
        int maxHeight = suportSize[1];
        if (videoHeight > maxHeight) {
            videoWidth = (int) (maxHeight * videoRadio);
            videoHeight = maxHeight;
        }

        // Rounds down; for example, 1080 % 16 = 8 gives 1072.
        if (align16) {// 宽高对齐到 16 的倍数
            int widthRemainder = videoWidth % 16;
            if (widthRemainder != 0) {
                videoWidth -= widthRemainder;
            }
            int heightRemainder = videoHeight % 16;
            if (heightRemainder != 0) {
                videoHeight -= heightRemainder;
            }
        }

        // Swaps for a square screen, or for a portrait screen whose computed width is the longer
        // side. So the 1280x720 from a 1080x1920 screen is returned as 720x1280, while a portrait
        // fallback such as 1080x2340 is returned unchanged.
        if (screenWidth <= screenHeight && (screenWidth >= screenHeight || videoWidth >= videoHeight)) {
            return new int[]{videoHeight, videoWidth};
        }
        return new int[]{videoWidth, videoHeight};
    }




    /**
     * 编码器不支持当前尺寸时，改为标准尺寸
     */
    public void fixSize() {

        // Compares the long-to-short ratio with 16:9 and 4:3. For 1080x2340, 2.167 lies 0.389 from
        // 16:9 and 0.833 from 4:3, so it becomes 720x1280. A square size counts as portrait 4:3
        // and becomes 960x1280.
        float radio = (float) Math.max(width,height)/Math.min(width,height);
        boolean is16to9 = Math.abs(radio-16f/9)<Math.abs(radio-4f/3);
        boolean isLandscape = width > height;
        if(is16to9){
            width = isLandscape?1280:720;
            height = isLandscape?720:1280;
        }else{
            width = isLandscape?1280:960;
            height = isLandscape?960:1280;
        }
    }


    /**
     * 支持最高分辨率
     */
    private int[] getSuportSize(int width, int height) {
        // Maxima of zero mean no limit is applied: below API 21, or when no encoder reports the
        // MIME type, the input size comes back unchanged.
        int max_width = 0;
        int max_height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                        Range<Integer> rangeList = videoCapabilities.getSupportedWidths();
                        Range<Integer> rangeListHeight = videoCapabilities.getSupportedHeights();
                        // Keeps the largest upper bound across all matching encoders, so the width
                        // and height maxima may come from different encoders.
                        int upperWidth = rangeList.getUpper();
                        int upperHeight = rangeListHeight.getUpper();
                        Log.d("ddd","upperHeight="+upperHeight+"upperWidth="+upperWidth);

                        if (upperHeight > max_height) {
                            max_height = upperHeight;
                        }
                        if (upperWidth > max_width) {
                            max_width = upperWidth;
                        }
                    }
                }
            }

            if(max_width>0 && max_width<width){
                width = max_width;
            }
            if(max_height>0 && max_height<height){
                height = max_height;
            }

        }
        return   new int[]{width, height};
    }




    //////////////////////////////////////////////////////////////////////////////////////
    public MediaFormat toFormat() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        //输入来自 Surface
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        //比特率(比特率越高，传送数据总位数越多，其画质越清晰)
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        //设置帧率，如果帧率低的话，动作连贯性差
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        // 关键帧间隔时间
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        if (codecProfileLevel != null && codecProfileLevel.profile != 0 && codecProfileLevel.level != 0) {
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, codecProfileLevel.level);
        }

        return mediaFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "VideoEncodeConfig{" +
                "width=" + width +
                ", height=" + height +
                ", bitrate=" + bitrate +
                ", framerate=" + framerate +
                ", iframeInterval=" + iframeInterval +
                ", codecName='" + codecName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", codecProfileLevel=" + codecProfileLevel +
                '}';
    }
}
