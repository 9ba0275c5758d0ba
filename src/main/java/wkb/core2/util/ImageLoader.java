/*
 * Each load call starts a new thread that fetches the URL with HttpURLConnection, decodes it into
 * a mutable bitmap and posts the result to a handler on the main looper. The listener therefore
 * always runs on the main thread. It is called on every path and gets null for a non-200 response,
 * an exception or data that cannot be decoded.
 */
package wkb.core2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载网络图片，结果在主线程回调，失败时为null
 */
public class ImageLoader {

    public interface StateListener {
        void onComplete(Bitmap bitmap);
    }

    private StateListener stateListener;

    public ImageLoader(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void load(final String url) {
        // Created on the calling thread but bound to the main looper, so load can be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stateListener.onComplete(bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request; any status other than 200 gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is closed on every path, after the stream has been closed.
            if (conn != null) conn.disconnect();
        }
    }
}
