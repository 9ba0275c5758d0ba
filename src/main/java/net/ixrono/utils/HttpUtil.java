package net.ixrono.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地缓存。
 */
public class HttpUtil {

    /**
     * Called on the main thread with the saved path, or with "404" when the download failed.
     */
    public interface OnCompleteListener {
        void onComplete(String result);
    }

    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Downloads url into path on a background thread. The file is written under a temporary name
     * and renamed when complete, so path only ever holds a whole file.
     */
    public void getSource(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                complete(download(url, path) ? path : "404");
            }
        }).start();
    }

    private boolean download(String url, String path) {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            } finally {
                os.close();
                is.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void complete(final String result) {
        final OnCompleteListener listener = onCompleteListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }
}
