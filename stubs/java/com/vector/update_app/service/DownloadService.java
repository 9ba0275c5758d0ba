// Stand-in for update_app (com.vector.update_app): the download's callbacks (the library's download service itself is not needed: UpdateAppManager downloads through the app's HttpManager).
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** True to go on and install the file. */
        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
