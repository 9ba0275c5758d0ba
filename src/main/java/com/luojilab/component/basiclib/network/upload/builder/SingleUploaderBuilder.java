/*
 * Builds an uploader for one file. The setters collect a path, Uri or File, the FileType, a
 * signature URL, a resource type and a listener. build() picks the concrete SingleUploader
 * subclass from the FileType and copies every collected value onto it. FileType is the only
 * required value; the rest may stay null, and resourceType defaults to an empty string.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import android.net.Uri;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.AudioUploader;
import com.luojilab.component.basiclib.network.upload.upload.FileUploader;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.JpgUploader;
import com.luojilab.component.basiclib.network.upload.upload.SingleUploader;
import com.luojilab.component.basiclib.network.upload.upload.VideoUploader;

import java.io.File;

public class SingleUploaderBuilder {

    /**
     * Public string constants for callers; nothing in this builder reads them.
     */
    public static final String USER_HEAD = "user_head";
    public static final String TEMPLATE_QUESTION = "template_question";
    public static final String TEMPLATE_ANSWER = "template_answer";
    public static final String TEMPLATE_EXPLAIN = "template_explain";
    public static final String TEMPLATE_AUDIT = "template_audit";
    public static final String STUDENT_HOMEWORK = "student_homework";
    private String filePath;
    private Uri uri;
    private File file;
    private FileType fileType;
    private String signatureUrl;
    private String resourceType ="";
    private IUpload.OnUploadListener onUploadListener;

    public SingleUploaderBuilder() {

    }

    public SingleUploaderBuilder setFilePath(String filePath)
    {
        this.filePath = filePath;
        return this;
    }


    public SingleUploaderBuilder setUri(Uri uri)
    {
        this.uri = uri;
        return this;
    }

    public SingleUploaderBuilder setFile(File file)
    {
        this.file = file;
        return this;
    }

    public SingleUploaderBuilder setFileType(FileType fileType)
    {
        this.fileType = fileType;
        return this;
    }

    public SingleUploaderBuilder setSignatureUrl(String url)
    {
        this.signatureUrl = url;
        return this;
    }

    public SingleUploaderBuilder setOnUploadListener(IUpload.OnUploadListener listener)
    {
        this.onUploadListener = listener;
        return this;
    }

    /**
     * Despite its parameter name, this method sets resourceType, not fileType.
     */
    public SingleUploaderBuilder setResourceType(String fileType)
    {
        this.resourceType = fileType;
        return this;
    }

    public IUpload build()
    {
        // Checked before generateUploader because switching on a null enum would throw a
        // NullPointerException instead of this message.
        if(this.fileType==null)
        {
            throw new RuntimeException("必须设置filetype");
        }
        SingleUploader uploader = generateUploader();
        // Reached only when the switch falls through to its default branch and leaves the uploader
        // null.
        if(uploader==null)
        {
            throw new RuntimeException("无法根据filetype生成uploader，请检查传入类型是否有对应的uploader");
        }

        // Path, File and Uri are all copied across even when unset. This builder does not check
        // that any one of them was given.
        uploader.setFilePath(this.filePath);
        uploader.setFile(this.file);
        uploader.setFileType(this.fileType);
        uploader.setOnUploadListener(this.onUploadListener);
        uploader.setUri(this.uri);
        uploader.setSignatureUrl(this.signatureUrl);
        uploader.setResourceType(this.resourceType);

        return uploader;
    }



    private SingleUploader generateUploader()
    {
        SingleUploader uploader=null;

        // Maps each type to its uploader; for example, AUDIO gives an AudioUploader and FILE gives
        // a FileUploader.
        switch (this.fileType)
        {
            case JPG:
                uploader = new JpgUploader();
                break;
            case AUDIO:
                uploader = new AudioUploader();
                break;
            case VIDEO:
                uploader = new VideoUploader();
                break;
            case FILE:
                uploader = new FileUploader();
                break;
            default:
                break;

        }

        return uploader;
    }
}
