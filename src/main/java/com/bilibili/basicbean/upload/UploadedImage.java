/*
 * Read-only upload result for an image. The strings stay null and the sizes 0 until the fields are
 * filled from outside, since there are no setters.
 */
package com.bilibili.basicbean.upload;

/**
 * 上传成功后返回的图片信息，宽、高以像素为单位。
 */
public class UploadedImage {

    /**
     * 文件id，数字文本
     */
    private String fileid;
    private String path;
    private int width;
    private int height;

    public String getFileid() {
        return fileid;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
