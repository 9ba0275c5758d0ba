/*
 * Read-only upload result with a file id and path. With no setters, both stay null until the
 * fields are filled from outside.
 */
package com.bilibili.basicbean.upload;

/**
 * 上传成功后返回的文件信息（音频、视频，也用于图片只取 path 的地方）。
 */
public class UploadedAudio {

    /**
     * 文件id，数字文本
     */
    private String fileid;
    private String path;

    public String getFileid() {
        return fileid;
    }

    public String getPath() {
        return path;
    }
}
