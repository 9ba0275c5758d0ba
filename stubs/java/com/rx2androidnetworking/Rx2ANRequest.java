// Stand-in for Fast Android Networking rx2 (com.rx2androidnetworking): a request over the shared OkHttp client, replies parsed with Gson.
package com.rx2androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Rx2ANRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final Builder builder;

    private Rx2ANRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private String jsonBody;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject == null ? null : jsonObject.toString();
            return this;
        }

        public Builder addApplicationJsonBody(Object object) {
            jsonBody = GSON.toJson(object);
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike Fast Android Networking, which uses it to
         * order queued requests in its executor.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    private Call newCall() {
        Request.Builder request = new Request.Builder().url(builder.url);
        if (builder.fileName == null) {
            request.post(builder.jsonBody == null ? RequestBody.create(new byte[0], null)
                    : RequestBody.create(builder.jsonBody, JSON));
        }
        return AndroidNetworking.getClient().newCall(request.build());
    }

    /**
     * Runs the request when subscribed. A failed connection, a status of 400 or more, or a body
     * the type cannot be read from ends in an ANError (the parse failure as its cause).
     */
    public <T> Observable<T> getParseObservable(TypeToken<T> typeToken) {
        return Observable.fromCallable(() -> {
            Response response;
            try {
                response = newCall().execute();
            } catch (IOException e) {
                throw new ANError(e);
            }
            try (ResponseBody body = response.body()) {
                if (response.code() >= 400) {
                    throw new ANError(body.string(), response.code());
                }
                try {
                    return GSON.getAdapter(typeToken).read(GSON.newJsonReader(body.charStream()));
                } catch (Exception e) {
                    throw new ANError(e);
                }
            }
        });
    }

    /**
     * Writes the body to dirPath/fileName in the background and reports on the main thread.
     */
    public void startDownload(DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        ANError error = new ANError(body.string(), response.code());
                        main.post(() -> listener.onError(error));
                        return;
                    }
                    File file = new File(builder.dirPath, builder.fileName);
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                        in.transferTo(out);
                    }
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    main.post(() -> listener.onError(new ANError(e)));
                }
            }
        });
    }
}
