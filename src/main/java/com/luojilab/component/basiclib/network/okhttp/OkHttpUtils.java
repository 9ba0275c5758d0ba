package com.luojilab.component.basiclib.network.okhttp;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the app's OkHttp clients.
 */
public class OkHttpUtils {

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * The given interceptors run in order on every call; download progress is reported through
     * ResponseProgressInterceptor.
     */
    public static OkHttpClient getOkHttpClient(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = newBuilder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addNetworkInterceptor(new ResponseProgressInterceptor());
        return builder.build();
    }

    /**
     * Same timeouts, no interceptors: no token header is added.
     */
    public static OkHttpClient getPureOkHttpClient() {
        return newBuilder().build();
    }

    private static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
