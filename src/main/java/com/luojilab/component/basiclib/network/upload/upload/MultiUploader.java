/*
 * Uploads several files one after another using a single signature URL for all of them, and starts
 * each next file from the previous file's finish callback. Every file gets a new uploader from
 * SingleUploaderBuilder, and its callbacks are passed on with this object, the overall index and
 * the file count. uploadIndex and isCancel are shared by upload, the chain, cancelUpload and
 * resumeUpload. The path and type arrays are read side by side, and all setters must be called
 * before upload.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.SimpleUploadListener;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;

import timber.log.Timber;

/**
 * MultiUploader
 * 多文件上传
 */

public class MultiUploader implements IUpload {
    private String[] filePathList;
    private FileType[] fileTypeList;
    private String signatureUrl;
    /**
     * Position of the file being sent; it moves forward only on a successful per-file finish.
     */
    private int uploadIndex = 0;
    /**
     * Stops the chain at the next file boundary; resumeUpload clears it.
     */
    private boolean isCancel = false;
    private OnUploadListener onUploadListener;
    private IUpload curUploader;

    public void setFilePathList(String[] filePathList) {
        this.filePathList = filePathList;
    }

    public void setFileTypeList(FileType[] fileTypeList) {
        this.fileTypeList = fileTypeList;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    @Override
    public void upload() {
        // With no paths or no types, the method returns before onUploadStart, so the listener is
        // never called.
        if(null == filePathList || filePathList.length == 0){
            Timber.i("缺少 filePathList");
            return;
        }
        if(null == fileTypeList || fileTypeList.length == 0){
            Timber.i("缺少 fileTypeList");
            return;
        }
        if(null != onUploadListener){
            onUploadListener.onUploadStart();
        }
        uploadOneByOne();
    }

    /**
     * 一个一个上传和普通的单文件上传是一样的
     * 区别就是一个任务一个任务的指定从一开始
     */
    private void uploadOneByOne(){
        // Cancellation ends the chain through the same path as completion, so the listener gets
        // onUploadFinish in both cases.
        if(uploadIndex >= filePathList.length || isCancel){
            if(null != onUploadListener){
                onUploadListener.onUploadFinish();
            }
            Timber.i("全部上传完成");
            return;
        }
        // Unlike MixUploader, every file is sent with the same signatureUrl and no resource type
        // is set.
        curUploader = new SingleUploaderBuilder()
            .setFilePath(filePathList[uploadIndex])//单个上传
            .setFileType(fileTypeList[uploadIndex])//单个上传
            .setSignatureUrl(signatureUrl)//单个上传
            .setOnUploadListener(new SimpleUploadListener(){
                @Override
                public void onUploadSingleStart(IUpload uploader, int uploadIndex, int totalNum,
                    FileType fileType) {
                    super.onUploadSingleStart(uploader, uploadIndex, totalNum, fileType);
                    if(null != onUploadListener){
                        // Reports this batch object as the uploader, so a listener that keeps it
                        // cancels or resumes the whole sequence.
                        onUploadListener.onUploadSingleStart(MultiUploader.this, MultiUploader.this.uploadIndex, filePathList.length, fileType);
                    }
                }

                @Override
                public void onUploadProgress(int uploadIndex, int totalNum, long bytesWritten,
                    long contentLength, float progress, long networkSpeed) {
                    super.onUploadProgress(MultiUploader.this.uploadIndex, filePathList.length, bytesWritten, contentLength, progress, networkSpeed);
                    if(null != onUploadListener){
                        // With index 0 of 3, a listener such as DefaultUploadProgressListener
                        // shows at most a third of the bar for this file.
                        onUploadListener.onUploadProgress(MultiUploader.this.uploadIndex, filePathList.length, bytesWritten, contentLength, progress, networkSpeed);
                    }
                }

                @Override
                public void onUploadSingleFinish(int uploadIndex, FileType fileType,
                    String resultObject) {
                    super.onUploadSingleFinish(uploadIndex, fileType, resultObject);
                    if(null != onUploadListener){
                        onUploadListener.onUploadSingleFinish(MultiUploader.this.uploadIndex, fileType, resultObject);
                    }
                    Timber.i("第"+MultiUploader.this.uploadIndex+"上传完成");
                        // The listener is notified with the old index first; the increment then
                        // makes the recursive call start the following file.
                        MultiUploader.this.uploadIndex++;
                        uploadOneByOne();
                }

                @Override
                public void onUploadError(WrapperException e) {
                    super.onUploadError(e);
                    if(null != onUploadListener){
                        // The failure is only passed on; uploadIndex stays on the failed file so
                        // that resumeUpload(false) sends it again.
                        onUploadListener.onUploadError(e);
                    }
                }
            }).build();
        curUploader.upload();
    }


    @Override
    public void cancelUpload() {
        if(null != curUploader){
            curUploader.cancelUpload();
        }
        // The flag is set after the current uploader is cancelled; a later finish from that
        // uploader then ends the chain instead of continuing it.
        isCancel = true;
    }

    @Override
    public void resumeUpload(boolean isRetry) {
        isCancel = false;
        if(isRetry){
            // true starts the batch again from the first file; false keeps the index. Each path
            // goes through upload, so onUploadStart fires again.
            uploadIndex = 0;
            upload();
        }else{
            upload();
        }
    }

}
