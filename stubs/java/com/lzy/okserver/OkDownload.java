// Stand-in for OkServer (com.lzy.okserver): creates download tasks into the folder set last.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, GetRequest<?> request) {
        return new DownloadTask(tag, request.url, INSTANCE.folder);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
