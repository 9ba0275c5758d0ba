package com.luojilab.component.basiclib.network.upload.upload;

/**
 * Png格式图片文件
 */
public class PngUploader extends SingleUploader {
    @Override
    public String getContentType() {
        return "image/*";
    }

    @Override
    public String getFileSuffix() {
        return ".png";
    }
}
