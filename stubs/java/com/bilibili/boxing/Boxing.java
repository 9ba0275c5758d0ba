// Stand-in for Boxing (com.bilibili.boxing): sets the picker config and connects a picker fragment to whoever takes its result.
package com.bilibili.boxing;

import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public class Boxing {

    static BoxingConfig sConfig;

    public interface OnBoxingFinishListener {
        void onBoxingFinish(Intent intent, List<BaseMedia> medias);
    }

    /** The config applies to every picker from now on. */
    public static Boxing of(BoxingConfig config) {
        sConfig = config;
        return new Boxing();
    }

    public Boxing setupFragment(AbsBoxingViewFragment fragment, OnBoxingFinishListener listener) {
        fragment.mOnFinishListener = listener;
        return this;
    }
}
