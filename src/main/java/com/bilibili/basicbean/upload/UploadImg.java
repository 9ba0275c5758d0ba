/*
 * Read-only holder of an uploaded file's path. With no setter, path stays null until it is filled
 * from outside.
 */
package com.bilibili.basicbean.upload;

/**
 * 上传回调返回的文件信息，path 为文件的网络地址。
 */
public class UploadImg {

    private String path;

    public String getPath() {
        return path;
    }
}
