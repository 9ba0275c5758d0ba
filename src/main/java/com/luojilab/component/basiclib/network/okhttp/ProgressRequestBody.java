/*
 * Wraps another OkHttp RequestBody so that uploads report progress. writeTo sends the delegate's
 * bytes through a CountingSink, which passes each chunk on to the real sink. It then tells the
 * Listener the bytes written, the total, the fraction done and the bytes per second. Content type
 * and length come straight from the delegate. Reports go out about every 100 ms, plus one more
 * when the count reaches the total.
 */
package com.luojilab.component.basiclib.network.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import timber.log.Timber;

/**
 * 包装了一层RequestBody，可以显示上传的进度
 */

public class ProgressRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected Listener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate)
    {
        this.delegate = delegate;
    }

    public ProgressRequestBody(RequestBody delegate,Listener listener)
    {
        this.delegate = delegate;
        this.listener = listener;
    }

    public void setListener(Listener listener)
    {
        this.listener =listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns -1 when the delegate's length cannot be read, after logging the error.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            Timber.e(e);
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        // Each call creates a new CountingSink, so counting starts from zero again, and the
        // protected field gives subclasses the current one.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through CountingSink to the real sink.
        // Without it the tail of the body and the final progress report could be lost.
        bufferedSink.flush();
    }

    public interface Listener {
        void onRequestProgress(long byteWrited, long contentLength, float precent,long writeSpeed); //writeSpeed byte/second
    }


    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0; //已经写了多少byte了
        private long contentLength = 0; //content有多少byte
        private long lastRefreshUiTime;  //最后一次刷新的时间
        private long lastWriteBytes;        //最后一次写了多少byte


        public CountingSink(Sink delegate)
        {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            // This calls the outer contentLength(), which is -1 or 0 when the length is unknown,
            // so in that case it is asked again on every write.
            if (contentLength <= 0) {
                contentLength = contentLength();  //获得contentLength的值，后续不再调用
            }
            bytesWritten += byteCount;
            // lastRefreshUiTime starts at 0, so the first write always reports. Later writes
            // report once 100 ms have passed, or when bytesWritten exactly equals the total.
            long curTime = System.currentTimeMillis();
            //每100毫秒刷新一次数据
            if (curTime - lastRefreshUiTime >= 100 || bytesWritten == contentLength) {
                //计算上传速度
                long diffTime = curTime - lastRefreshUiTime;
                // diffTime is in milliseconds and never less than 1: 40000 bytes over 300 ms gives a
                // speed of about 133333.
                if (diffTime == 0) diffTime += 1;
                long diffBytes = bytesWritten - lastWriteBytes;
                long networkSpeed = diffBytes * 1000 / diffTime;
                if (listener != null) {
                    listener.onRequestProgress(bytesWritten,contentLength,(1.0f*bytesWritten/contentLength)*1.0f,networkSpeed);
                }
                lastRefreshUiTime = System.currentTimeMillis();
                lastWriteBytes = bytesWritten;
            }
        }
    }
}
