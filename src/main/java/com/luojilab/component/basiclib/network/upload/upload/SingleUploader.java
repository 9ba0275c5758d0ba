/*
 * Uploads one file in two network steps: a JSON POST to signatureUrl fetches an UploadSignature,
 * then a multipart form POST sends the file to the host that signature names. Callers set the
 * source (file, filePath or uri), signatureUrl, resourceType, fileType and listener before calling
 * upload(). The upload always reports itself to the listener as item 0 of 1. The pending signature
 * subscription and the HTTP call are kept in fields so cancelUpload() can stop either stage.
 * Subclasses supply only the key suffix and the file part's content type.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.ExceptionEngine;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.okhttp.ProgressRequestBody;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.bean.UploadSignature;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 单个文件上传的封装，具体的文件上传方式封装在子类中。
 */
public abstract class SingleUploader implements IUpload {

    private static final String TAG = "SingleUploader";

    private String signatureUrl;
    private String filePath;
    private Uri uri;
    private File file;
    private OnUploadListener onUploadListener;
    private String resourceType;
    private FileType fileType;
    /**
     * Set only once realUpload runs, so it stays null while the signature request is still
     * pending.
     */
    private Call uploadCall;
    /**
     * Kept so cancelUpload can dispose the signature request before it reaches realUpload.
     */
    private ErrorSubscriber<BaseDataObjResponse<UploadSignature>> signatureObserver;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public void upload() {
        // Without a signature endpoint nothing is sent and no listener callback fires, not even
        // onUploadStart.
        if (TextUtils.isEmpty(signatureUrl)) {
            Timber.d("signatureUrl为空");
            return;
        }

        if (onUploadListener != null) {
            onUploadListener.onUploadStart();
        }
        if (onUploadListener != null) {
            onUploadListener.onUploadSingleStart(this, 0, 1, fileType);
        }

        getSignature();
    }

    private void getSignature() {
        // A response whose data is null is reported as an error carrying the response code, so the
        // upload stage never runs with an empty signature.
        signatureObserver = new ErrorSubscriber<BaseDataObjResponse<UploadSignature>>() {
            @Override
            public void onNext(BaseDataObjResponse<UploadSignature> response) {

                UploadSignature data = response.getData();
                if (data == null) {
                    if (onUploadListener != null) {
                        onUploadListener.onUploadError(new WrapperException(new Throwable("上传凭证为空"), response.getCode()));
                    }
                    return;
                }
                realUpload(data);
            }

            @Override
            protected void _onError(WrapperException exception) {
                if (onUploadListener != null) {
                    onUploadListener.onUploadError(exception);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // If resourceType is null, org.json's put drops the key, so the body is sent as an empty
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", resourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(signatureUrl)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<UploadSignature>>() {
                })
                .compose(RxSchedulers.<BaseDataObjResponse<UploadSignature>>io_obj_main())
                .subscribe(signatureObserver);
    }


    private void realUpload(UploadSignature uploadSignature) {

        // With no file, path or uri set, the upload ends here with no listener callback.
        File file = checkAndGenerateFile();
        if (file == null) {
            return;
        }

        // With the default getFileName and VideoUploader's suffix this gives a random UUID plus
        // ".mp4".
        String fileName = getFileName(uploadSignature) + getFileSuffix();

        RequestBody requestBody = RequestBody.create(MediaType.parse(getContentType()), checkAndGenerateFile());
        // Each field value comes from the signature, and the object key is dir/fileName, for
        // example "video/<uuid>.mp4" when dir is "video".
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", uploadSignature.getAccessid())//accessKeyId
                .addFormDataPart("Signature", uploadSignature.getSignature())//签名
                .addFormDataPart("policy", uploadSignature.getPolicy())//policy
                .addFormDataPart("key", String.format("%s/%s", uploadSignature.getDir(), fileName))//资源文件逻辑路径
                .addFormDataPart("success_action_status", "200")//服务端状态码
                .addFormDataPart("callback", uploadSignature.getCallback())//回调地址
                .addFormDataPart("file", file.getName(), requestBody)//文件，放到表单的最后面
                .build();

        // Wrapping the whole multipart body means the progress counts include form fields and
        // boundaries, not just file bytes.
        RequestBody request = wrapRequestBody(multipartBody);

        Request realRequest = new Request
                .Builder()
                .url(uploadSignature.getHost())
                .post(request).build();

        // A new client is built for each upload.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        // Stored so cancelUpload can abort the request while it is in flight.
        uploadCall = okHttpClient.newCall(realRequest);
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener is read into a local because cancelUpload can null the field from
                // another thread between the null check and the call.
                OnUploadListener listener = onUploadListener;
                if (listener != null) {
                    listener.onUploadError(new WrapperException(e, ExceptionEngine.ERROR.NETWORD_ERROR));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OnUploadListener listener = onUploadListener;
                try {
                    if (listener != null) {
                        // Only a 2xx status counts as success, and the raw body text is handed to
                        // the listener as the result of item 0.
                        if (response.isSuccessful()) {
                            String responseData = response.body().string();
                            listener.onUploadSingleFinish(0, fileType, responseData);
                            listener.onUploadFinish();
                            Timber.i(responseData);
                        } else {
                            listener.onUploadError(new WrapperException(new Throwable("上传异常"), ExceptionEngine.ERROR.NETWORD_ERROR));
                        }
                    }
                } finally {
                    // The response is closed on every path, including when no listener is set.
                    response.close();
                }
            }
        });

    }


    private RequestBody wrapRequestBody(RequestBody requestBody) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody);
        progressRequestBody.setListener(new ProgressRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, float percent, long speed) {
                Timber.d(bytesWritten + "");
                OnUploadListener listener = onUploadListener;
                if (listener != null) {
                    // Progress is always reported as file 0 of 1.
                    listener.onUploadProgress(0, 1, bytesWritten, contentLength, percent, speed);
                }
            }
        });
        return progressRequestBody;
    }

    /**
     * A File object wins over filePath, and filePath wins over uri; the uri path is used as a
     * plain file path.
     */
    private File checkAndGenerateFile() {
        if (file != null) {
            return file;
        } else if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        } else if (uri != null) {
            return new File(uri.getPath());
        } else {
            return null;
        }
    }

    @Override
    public void cancelUpload() {
        // Disposing stops the signature stage, so realUpload is not reached from that response.
        if (signatureObserver != null && !signatureObserver.isDisposed()) {
            signatureObserver.dispose();

        }

        if (uploadCall != null) {
            uploadCall.cancel();

        }

        // Clearing the listener silences any callbacks that arrive after cancellation, including
        // the onFailure that a cancelled call produces.
        onUploadListener = null;
    }

    @Override
    public void resumeUpload(boolean force) {
        // The force flag is ignored, and the whole flow restarts from a fresh signature request;
        // after cancelUpload no callbacks fire unless a listener is set again.
        upload();
    }

    protected String getFileName(UploadSignature uploadSignature) {
        // By default a random UUID is used and the signature is ignored; subclasses can override
        // this to build the name from it.
        return UUID.randomUUID() + "";
    }

    protected abstract String getFileSuffix();

    protected abstract String getContentType();
}
