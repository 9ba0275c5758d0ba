// Stand-in for Fast Android Networking (com.androidnetworking): holds the OkHttp client every request goes through.
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient sClient = new OkHttpClient();

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        sClient = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return sClient;
    }
}
