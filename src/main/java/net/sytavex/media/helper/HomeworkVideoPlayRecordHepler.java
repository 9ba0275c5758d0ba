/*
 * Reports homework video playback to the server, and on a successful end report posts a
 * VideoPlayOverEvent. recordStart() sends taskid and resid to the start endpoint and keeps the
 * returned PlayRecode. recordComplete() sends that PlayRecode's serial id, the taskid and the
 * durations in whole seconds to the end endpoint. Both requests are asynchronous and go through
 * RxSchedulers.io_main(). The event is posted only from the end request's onNext, so it is not
 * posted when the end request fails or when recordComplete() returns early because playRecode is
 * null.
 */
package net.sytavex.media.helper;

import com.bilibili.basicbean.event.VideoPlayOverEvent;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.HashMap;
import java.util.Map;

import net.sytavex.media.api.MediaApiConstant;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class HomeworkVideoPlayRecordHepler extends BaseVideoPlayRecordHepler {
    private static final String TAG = "HomeworkVideoPlayRecordHepler";
    /**
     * Sent with both the start request and the end request. resid is sent only with the start
     * request.
     */
    private int taskid;
    private int resid;
    private PlayRecode playRecode;

    public HomeworkVideoPlayRecordHepler(int taskid, int resid) {
        this.taskid = taskid;
        this.resid = resid;
    }

    @Override
    protected void recordStart() {
        Map<String, Object> params = new HashMap<>();
        params.put("taskid", taskid);
        params.put("resid", resid);

        Rx2AndroidNetworking.post(MediaApiConstant.HOMEWORK_PLAY_START)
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
                        // Set when the start response arrives. If complete() runs before this, the
                        // end report and the event are both skipped.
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

        // With no stored start response there is no serial id, so nothing is sent and no event is
        // posted.
        if (playRecode == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("serialid", playRecode.getSerialid());
        params.put("taskid", taskid);
        // Milliseconds become whole seconds by truncation: 20999 ms is sent as 20.
        params.put("watchlength", watchTime / 1000);
        params.put("learnlength", learnTime / 1000);
        params.put("currenttime", currentTime / 1000);
        // Sent as the string "1" or "0".
        params.put("notnormal", notNormal ? "1" : "0");

        Rx2AndroidNetworking.post(MediaApiConstant.HOMEWORK_PLAY_END)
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
                        // Runs only after the server answers the end request, so subscribers hear
                        // about the end of playback only once it has been recorded.
                        postOverEvent();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void postOverEvent() {
        // Posts to the default EventBus. The event carries no data, so subscribers cannot tell
        // which task or resource finished.
        EventBus.getDefault().post(new VideoPlayOverEvent());
    }


    @Override
    protected void resetAll() {
        super.resetAll();
        // Clears the stored start response so a new session cannot send the previous serial id.
        playRecode = null;
    }
}
