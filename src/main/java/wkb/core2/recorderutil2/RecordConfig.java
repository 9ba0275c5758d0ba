package wkb.core2.recorderutil2;

/**
 * 音视频编码配置的共同参数
 */
public class RecordConfig {
    // 帧率
    public int framerate = 15;
}
