// Stand-in for OkServer (com.lzy.okserver): one download over OkGo's OkHttp client, written to folder/fileName with progress reports.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    private final Progress progress = new Progress();
    private final String folder;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean saved;
    private volatile boolean paused;

    public DownloadTask(String tag, String url, String folder) {
        progress.tag = tag;
        progress.url = url;
        this.folder = folder;
    }

    public DownloadTask fileName(String fileName) {
        progress.filePath = new File(folder, fileName).getPath();
        return this;
    }

    /** The record is kept in DownloadManager and updated as the download goes. */
    public DownloadTask save() {
        saved = true;
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void pause() {
        // Pausing only ends the read loop, with no callback; OkServer reports the paused state
        // through onProgress.
        paused = true;
    }

    public void start() {
        paused = false;
        post(l -> l.onStart(progress));
        new Thread(this::download, "download-" + progress.tag).start();
    }

    private void download() {
        File file = new File(progress.filePath);
        Request request = new Request.Builder().url(progress.url).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            progress.totalSize = response.body().contentLength();
            // Each start downloads from byte zero and overwrites the file; OkServer resumes from
            // the saved size with a Range header.
            progress.currentSize = 0;
            file.getParentFile().mkdirs();
            byte[] buffer = new byte[8192];
            long reported = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1f / progress.totalSize : 0;
                    // reports at most once every 300 ms
                    if (System.currentTimeMillis() - reported > 300) {
                        reported = System.currentTimeMillis();
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            if (paused) {
                return;
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            // The saved record is rewritten only here, at the end; OkServer updates it as the
            // download goes.
            if (saved) {
                DownloadManager.getInstance().replace(progress);
            }
            post(l -> l.onProgress(progress));
            post(l -> l.onFinish(file, progress));
        } catch (IOException | RuntimeException e) {
            progress.exception = e;
            post(l -> l.onError(progress));
        }
    }

    private void post(Consumer<DownloadListener> call) {
        main.post(() -> {
            for (DownloadListener listener : listeners) {
                call.accept(listener);
            }
        });
    }
}
