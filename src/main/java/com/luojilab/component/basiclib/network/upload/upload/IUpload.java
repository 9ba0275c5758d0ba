package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;

/**
 * IUpload
 * 文件上传接口定义
 */

public interface IUpload {
    void upload();
    void cancelUpload();
    /**
     * In the batch uploaders, true restarts from the first file and false continues from the file
     * that stopped.
     */
    void resumeUpload(boolean isRetry);

    /**
     * Batch order: onUploadStart, then single start, progress and single finish for each file,
     * then onUploadFinish. onUploadError replaces single finish for a failed file.
     */
    interface OnUploadListener {
        /**
         * 开始
         */
        void onUploadStart();

        /**
         * 本次任务一个上传开始
         *
         * @param uploader
         * @param uploadIndex
         * @param totalNum
         * @param fileType
         */
        void onUploadSingleStart(IUpload uploader, int uploadIndex, int totalNum, FileType fileType);

        /**
         * 本次任务一个上传完成
         *
         * @param uploadIndex
         * @param fileType
         * @param resultObject
         */
        void onUploadSingleFinish(int uploadIndex, FileType fileType, String resultObject);

        /**
         * 本次任务上传进度
         *
         * @param uploadIndex
         * @param totalNum
         * @param bytesWritten
         * @param contentLength
         * @param progress
         * @param networkSpeed
         */
        void onUploadProgress(int uploadIndex,
            int totalNum,
            long bytesWritten,
            long contentLength,
            float progress,
            long networkSpeed);

        /**
         * 整个上传完成
         */
        void onUploadFinish();

        /**
         * 失败
         */
        void onUploadError(WrapperException e);
    }
}
