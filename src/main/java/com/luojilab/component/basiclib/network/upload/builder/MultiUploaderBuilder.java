/*
 * Uses the same chained pattern as MixUploaderBuilder, but takes one signature URL for all files
 * and no resource type. build() fills a new MultiUploader with the collected paths, per-file types
 * and listener.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.MultiUploader;

import java.util.List;

public class MultiUploaderBuilder {
    MultiUploader uploader;
    private String[] filePathArray;
    private FileType[] fileTypeArray;
    private String signatureUrl;
    private FileType allFileType;
    private IUpload.OnUploadListener onUploadListener;


    public MultiUploaderBuilder setSignatureUrl(String signatureUrl)
    {
        this.signatureUrl = signatureUrl;
        return this;
    }

    public MultiUploaderBuilder setFilePathArr(String[] filePathArray)
    {
        this.filePathArray = filePathArray;
        return this;
    }

    public MultiUploaderBuilder setFilePathList(List<String> filePathList)
    {
        // Copies the list so that the builder keeps its own array.
        this.filePathArray = new String[filePathList.size()];
        for(int i=0;i<filePathList.size();i++)
        {
            this.filePathArray[i] = filePathList.get(i);
        }
        return this;
    }

    public MultiUploaderBuilder setAllFileType(FileType fileType)
    {
        // The type array takes its length from the current path array; for example, three paths
        // give three copies of fileType. With no paths there is nothing to size it by, so it
        // throws.
        if(filePathArray==null)
        {
            throw new RuntimeException("setAllFileType方法调用前必须先调用setFilePathArr或者setFilePathList");
        }
        this.fileTypeArray = new FileType[filePathArray.length] ;

        for(int i=0;i<fileTypeArray.length;i++)
        {
            fileTypeArray[i] = fileType;
        }

        return this;
    }

    public MultiUploaderBuilder setFileTypeArr(FileType[] fileTypeArray)
    {
        this.fileTypeArray = fileTypeArray;
        return this;
    }

    public MultiUploaderBuilder setOnUploadListener(IUpload.OnUploadListener onUploadListener)
    {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public IUpload build()
    {
        // Creates a new MultiUploader on each call. The signature URL and the arrays are passed in
        // as they are, with no checks.
        uploader = new MultiUploader();
        uploader.setOnUploadListener(onUploadListener);
        uploader.setSignatureUrl(signatureUrl);
        uploader.setFilePathList(filePathArray);
        uploader.setFileTypeList(fileTypeArray);
        return uploader;
    }
}
