/*
 * Collects file paths, one FileType per file, an array of signature URLs, a resource type and a
 * listener, then build() hands them all to a new MixUploader. Each setter returns the builder for
 * chaining. Nothing here checks that the arrays have matching lengths.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.MixUploader;

import java.util.List;

public class MixUploaderBuilder {
    MixUploader uploader;
    private String[] filePathArray;
    private FileType[] fileTypeArray;
    private String[] signatureUrl;
    private IUpload.OnUploadListener onUploadListener;
    /**
     * Defaults to an empty string, so build() passes "" when setResourceType is never called.
     */
    private String resourceType ="";

    public MixUploaderBuilder setSignatureUrlArr(String[] signatureUrl)
    {
        this.signatureUrl = signatureUrl;
        return this;
    }

    public MixUploaderBuilder setFilePathArr(String[] filePathArray)
    {
        this.filePathArray = filePathArray;
        return this;
    }

    public MixUploaderBuilder setFilePathList(List<String> filePathList)
    {
        // Copies the list into a new array, so later changes to the list do not affect the
        // builder.
        this.filePathArray = new String[filePathList.size()];
        for(int i=0;i<filePathList.size();i++)
        {
            this.filePathArray[i] = filePathList.get(i);
        }
        return this;
    }

    public MixUploaderBuilder setAllFileType(FileType fileType)
    {
        // Paths must be set first because the type array takes its size from them. Setting the
        // paths afterwards leaves the type array at the old length.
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

    public MixUploaderBuilder setFileTypeArr(FileType[] fileTypeArray)
    {
        this.fileTypeArray = fileTypeArray;
        return this;
    }

    public MixUploaderBuilder setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
        return this;
    }

    public MixUploaderBuilder setOnUploadListener(IUpload.OnUploadListener onUploadListener)
    {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public IUpload build()
    {
        // Each call creates a new uploader, which is also kept in the package-visible field.
        uploader = new MixUploader();
        uploader.setOnUploadListener(onUploadListener);
        uploader.setSignatureUrl(signatureUrl);
        uploader.setResourceType(resourceType);

        uploader.setFilePathList(filePathArray);
        uploader.setFileTypeList(fileTypeArray);
        return uploader;
    }
}
