/*
 * Implements every IUpload.OnUploadListener callback with an empty body. A caller can subclass it
 * and override only the events it needs, such as progress or errors, without writing out the rest.
 */
package com.luojilab.component.basiclib.network.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

public class SimpleUploadListener implements IUpload.OnUploadListener {

    @Override
    public void onUploadStart() {}

    @Override
    public void onUploadProgress(int fileIdx, int fileCount, long byteWrited, long contentLength, float precent, long writeSpeed) {}

    @Override
    public void onUploadSingleStart(IUpload uploader, int index, int total, FileType fileType) {

    }

    @Override
    public void onUploadSingleFinish(int index,FileType fileType,String resultObject) {}



    @Override
    public void onUploadFinish() {

    }

    @Override
    public void onUploadError(WrapperException exception) {

    }
}
