/*
 * Tracks download progress per URL through one static map shared by every instance. Callers
 * register a listener under a URL, and intercept passes each response body to ProgressResponseBody
 * together with the request's full URL text. A listener is only matched when its key equals
 * request.url().toString() exactly.
 */
package com.luojilab.component.basiclib.network.okhttp;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps each response body in a ProgressResponseBody, which reports to the listener registered
 * for the request's url.
 */
public class ResponseProgressInterceptor implements Interceptor {

    public static final Map<String, ResponseProgressListener> LISTENER_MAP =
            Collections.synchronizedMap(new HashMap<String, ResponseProgressListener>());

    public static void addListener(String url, ResponseProgressListener listener) {
        // A second listener for the same URL replaces the first one.
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response.newBuilder()
                .body(new ProgressResponseBody(request.url().toString(), response.body()))
                .build();
    }
}
