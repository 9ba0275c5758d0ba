// Stand-in for Boxing (com.bilibili.boxing): a picked video with its title and length.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.Locale;

public class VideoMedia extends BaseMedia {

    private final String mTitle;
    private final long mDuration;

    public VideoMedia(String path, long size, String title, long durationMs) {
        super(path, size);
        mTitle = title;
        mDuration = durationMs;
    }

    public String getTitle() {
        return mTitle;
    }

    /** "mm:ss", or "HH:mm:ss" from one hour on. */
    public String getDuration() {
        long s = mDuration / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
