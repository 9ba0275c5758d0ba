/*
 * Picks a pair of chunk sizes for converting audio: how many input units to read per chunk, and
 * how many units the resampled output of that chunk holds. Known sample rates with one or two
 * channels use fixed pairs, and any other case falls back to a proportional formula. Either way,
 * both values are then doubled until the input chunk reaches the requested size.
 */
package net.ixrono.utils;

public class ResampleUtils {
    /**
     * Every table pair keeps the same ratio as the fallback formula, 88200 / (rate × channels).
     * For example, 8000 Hz mono maps 3200 to 35280 (×11.025) and 44100 Hz stereo maps 4410 to 4410
     * (×1), so every listed output is a whole number.
     */
    public static int[] getResampleChunkSize(int originChunkSize, int originSampleRate, int originChannelCount) {
        //chunkInfo[0]为原始块大小，chunkInfo[1]为对应的重采样后块大小
        int[] chunkInfo = new int[2];
        switch (originSampleRate) {
            case 8000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 35280;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 17640;
                }
                break;
            case 11025:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 35280;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 17640;
                }
                break;
            case 16000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 17640;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 8820;
                }
                break;
            case 22050:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 17640;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 8820;
                }
                break;
            case 24000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 2400;
                    chunkInfo[1] = 8820;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 2400;
                    chunkInfo[1] = 4410;
                }
                break;
            case 32000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 8820;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 3200;
                    chunkInfo[1] = 4410;
                }
                break;
            case 44100:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 8820;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 4410;
                    chunkInfo[1] = 4410;
                }
                break;
            case 48000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 4800;
                    chunkInfo[1] = 8820;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 4800;
                    chunkInfo[1] = 4410;
                }
                break;
            case 96000:
                if (originChannelCount == 1) {
                    chunkInfo[0] = 9600;
                    chunkInfo[1] = 8820;
                }else if(originChannelCount == 2){
                    chunkInfo[0] = 9600;
                    chunkInfo[1] = 4410;
                }
                break;
        }
        // Any other rate, or a channel count the rate does not list, keeps the original chunk.
        if (chunkInfo[0] == 0) {
            chunkInfo[0] = originChunkSize;
            // Math.ceil rounds a fractional output up. For example, 12000 Hz mono with 1000 units
            // gives 1000 × 7.35 = 7350, while 12000 Hz stereo with 999 units gives 999 × 3.675 =
            // 3671.325, which is stored as 3672.
            chunkInfo[1] = (int) Math.ceil(originChunkSize * (88200f / ((float) originSampleRate * originChannelCount)));
        }
        // Doubling both values keeps their ratio: 48000 Hz stereo asked for 10000 goes 4800/4410 →
        // 9600/8820 → 19200/17640. The loop stops as soon as the input chunk reaches the requested
        // size, so the chunk may end up larger than asked, for example 4800 for a request of 1000.
        while (chunkInfo[0] < originChunkSize) {
            chunkInfo[0] *= 2;
            chunkInfo[1] *= 2;
        }
        return chunkInfo;
    }
}
