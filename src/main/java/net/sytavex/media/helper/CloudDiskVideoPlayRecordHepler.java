/*
 * Reports cloud-disk video playback to the server. recordStart() posts clsid and resid to the
 * start endpoint and keeps the returned PlayRecode. recordComplete() sends that PlayRecode's
 * serial id with the durations, which are converted from milliseconds to whole seconds. Both
 * requests are asynchronous and go through RxSchedulers.io_main(). If complete() runs before the
 * start response arrives, or if that request fails, playRecode is still null and no end record is
 * sent.
 */
package net.sytavex.media.helper;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.HashMap;
import java.util.Map;

import net.sytavex.media.api.MediaApiConstant;

import timber.log.Timber;

public class CloudDiskVideoPlayRecordHepler extends BaseVideoPlayRecordHepler {
    private static final String TAG = "CloudDiskVideoPlayRecordHepler";
    /**
     * Sent with both the start request and the end request. resid is sent only with the start
     * request.
     */
    private int clsid;
    private int resid;
    private PlayRecode playRecode;

    public CloudDiskVideoPlayRecordHepler(int clsid, int resid) {
        this.clsid = clsid;
        this.resid = resid;
    }

    @Override
    protected void recordStart() {
        Map<String, Object> params = new HashMap<>();
        params.put("clsid", clsid);
        params.put("resid", resid);

        Rx2AndroidNetworking.post(MediaApiConstant.CLOUD_DISK_PLAY_START)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<PlayRecode>>() {
                })
                .compose(RxSchedulers.<BaseResponse<PlayRecode>>io_main())
                .subscribe(new ErrorSubscriber<BaseResponse<PlayRecode>>() {
                    @Override
                    protected void _onError(WrapperException e) {

                    }

                    @Override
                    public void onNext(BaseResponse<PlayRecode> playRecodeBaseResponse) {
                        // Set when the start response arrives. The end request depends on it to
                        // carry the serial id that links the two requests.
                        playRecode = playRecodeBaseResponse.getData();
                        Timber.d("playStart" + playRecode);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void recordComplete(long watchTime, long learnTime, long currentTime, boolean notNormal) {

        // Skips the end request when no start response was stored, because a report without a
        // serial id cannot be matched on the server.
        if (playRecode == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("serialid", playRecode.getSerialid());
        params.put("clsid", clsid);
        // Integer division truncates: 20999 ms is sent as 20.
        params.put("watchlength", watchTime / 1000);
        params.put("learnlength", learnTime / 1000);
        // The playback position given by the caller, also truncated to seconds.
        params.put("currenttime", currentTime / 1000);
        // Sent as the string "1" or "0", not as a boolean.
        params.put("notnormal", notNormal ? "1" : "0");

        Rx2AndroidNetworking.post(MediaApiConstant.CLOUD_DISK_HOMEWORK_PLAY_END)
                .addApplicationJsonBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new ErrorSubscriber<BaseResponse>() {
                    @Override
                    protected void _onError(WrapperException e) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Timber.d("playNormalCompletion" + baseResponse.getMsg());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void resetAll() {
        super.resetAll();
        // Clears the stored start response so a new session cannot send the previous serial id.
        // BaseVideoPlayRecordHepler.start() calls this before recordStart().
        playRecode = null;
    }
}
