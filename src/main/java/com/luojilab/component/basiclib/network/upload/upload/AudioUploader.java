/*
 * Sets SingleUploader up for audio, sending content type audio/mpeg and the file suffix .aac.
 */
package com.luojilab.component.basiclib.network.upload.upload;

/**
 * AudioUploader
 * 音频文件上传
 */

public class AudioUploader extends SingleUploader {

    @Override
    protected String getContentType() {
        return "audio/mpeg";
    }

    @Override
    protected String getFileSuffix() {
        return ".aac";
    }

}
