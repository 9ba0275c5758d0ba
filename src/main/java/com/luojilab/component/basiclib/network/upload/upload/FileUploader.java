/*
 * Sets SingleUploader up with a multipart/form-data content type and the file suffix .aac.
 */
package com.luojilab.component.basiclib.network.upload.upload;

/**
 * 文件上传
 */
public class FileUploader extends SingleUploader {
    @Override
    protected String getContentType() {
        return "multipart/form-data";
    }

    @Override
    protected String getFileSuffix() {
        return ".aac";
    }

}
