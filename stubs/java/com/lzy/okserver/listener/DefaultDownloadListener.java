// Stand-in for OkServer (com.lzy.okserver): a DownloadListener whose callbacks do nothing, for overriding some of them.
package com.lzy.okserver.listener;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class DefaultDownloadListener extends DownloadListener {

    public DefaultDownloadListener() {
        super("DefaultDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
    }

    @Override
    public void onFinish(File file, Progress progress) {
    }

    @Override
    public void onRemove(Progress progress) {
    }
}
