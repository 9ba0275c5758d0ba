/*
 * Wraps a ResponseBody so that reading it reports download progress, as a whole percent, to the
 * listener that ResponseProgressInterceptor.LISTENER_MAP holds for the request URL. source()
 * returns one cached, buffered ProgressSource, and each read through it adds to the running byte
 * count.
 */
package com.luojilab.component.basiclib.network.okhttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private static final String TAG = "ProgressResponseBody";
    private ResponseBody           responseBody;
    private ResponseProgressListener listener;
    private BufferedSource           bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        this.listener = ResponseProgressInterceptor.LISTENER_MAP.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached so that every caller reads through the same ProgressSource and the count is
        // neither split nor restarted.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {

        long totalBytesRead = 0L;
        int currentProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            long fullLength = responseBody.contentLength();
            // At end of stream (-1) the total is set to the full length, so the last step reaches
            // 100.
            if (bytesRead == -1) {
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // When the length is unknown (below 0), progress is 0 until end of stream and then
            // 100. Otherwise it is a percentage; for example, 500 of 2000 bytes gives 25.
            int progress = fullLength < 0 ? (bytesRead == -1 ? 100 : 0)
                    : (int) (100f * totalBytesRead / fullLength);
            Log.d(TAG, "download progress is " + progress);
            if (null != listener && progress != currentProgress) {
                listener.onProgress(progress);
            }
            // Once the total equals the full length the listener is dropped, so later reads report
            // nothing.
            if (null != listener && totalBytesRead == fullLength) {
                listener = null;
            }
            currentProgress = progress;
            return bytesRead;
        }
    }


}
