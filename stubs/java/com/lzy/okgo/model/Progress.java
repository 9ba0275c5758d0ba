// Stand-in for OkGo (com.lzy.okgo): the state of one download, kept by DownloadManager under its tag.
package com.lzy.okgo.model;

public class Progress {

    public String tag;
    public String url;
    public String filePath;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient Throwable exception;
}
