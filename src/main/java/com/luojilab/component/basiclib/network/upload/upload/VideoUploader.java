/*
 * Uploads with an ".mp4" key suffix and a multipart/form-data file part.
 */
package com.luojilab.component.basiclib.network.upload.upload;

public class VideoUploader extends SingleUploader {

    @Override
    protected String getFileSuffix() {
        return ".mp4";
    }

    @Override
    protected String getContentType() {
        return "multipart/form-data";
    }


}
