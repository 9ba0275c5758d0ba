// Stand-in for Boxing (com.bilibili.boxing): a picked file on disk.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {

    protected final String mPath;
    protected final String mSize;

    public BaseMedia(String path, long size) {
        mPath = path;
        mSize = String.valueOf(size);
    }

    public String getPath() {
        return mPath;
    }

    /** Size in bytes. */
    public String getSize() {
        return mSize;
    }
}
