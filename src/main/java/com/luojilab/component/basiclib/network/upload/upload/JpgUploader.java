package com.luojilab.component.basiclib.network.upload.upload;

/**
 * Jpg格式图片文件
 */
public class JpgUploader extends SingleUploader {
    @Override
    public String getContentType() {
        return "image/*";
    }

    @Override
    public String getFileSuffix() {
        return ".jpg";
    }
}
