/*
 * Turns a resource id into a URL and opens the screen that matches the resource kind. Each
 * fetching method posts a JSON body holding only the resid to a preview endpoint and parses the
 * reply into a BaseResponse of the expected file type. It applies the shared RxSchedulers
 * transformer and, when the reply carries data, passes the URL to a Navigate route. Video uses the
 * video preview endpoint and TeaVFile, while audio, image and PDF share the resource preview
 * endpoint and VFile. The class keeps no state, so each call stands on its own.
 */
package net.sytavex.homework.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bilibili.basicbean.file.TeaVFile;
import com.bilibili.basicbean.file.VFile;
import com.bilibili.basicbean.img.ImageBean;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.api.HomeWorkApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ResItemClickHelper {


    /**
     * 视频处理
     */
    public static void getPreviewVideoUrl(final Activity mContext, final String resid, final String resTitle) {
        // If put throws, the stack trace is printed and the request is still sent, with an empty
        // JSON body.
        JSONObject params = new JSONObject();
        try {
            params.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous TypeToken subclass keeps the full generic type, BaseResponse<TeaVFile>, so
        // Gson-based parsing can build the nested data object.
        final Observable<BaseResponse<TeaVFile>> observable = Rx2AndroidNetworking
                .post(HomeWorkApiConstant.TEA_API_HOMEWORK_PREVIEWVIDEO)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaVFile>>() {
                });
        // The response is handled in DefaultSubscriber.onSafeNext. The activity is given to the
        // subscriber as well as to the navigation call.
        observable.compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<TeaVFile>>(mContext, true) {
                    @Override
                    public void onSafeNext(@NonNull BaseResponse<TeaVFile> response) {
                        TeaVFile teaVFile = response.getData();
                        // A reply without data opens nothing and gives the caller no signal. When
                        // data is present, its URL is forwarded as returned.
                        if (teaVFile != null) {
                            String vurl = teaVFile.getUrl();
                            goToFullVideoActivityWithBundle(mContext, vurl, resTitle);
                        }
                    }
                });
    }


    /**
     * Student homework variant. It uses the same endpoint and body key, but resid is an int, so it
     * goes out as a JSON number rather than a string. taskid is not sent; both ids only travel on
     * to the recording playback screen.
     */
    public static void getStuHomeWorkPreviewVideoUrl(final Activity mContext, final int taskid, final int resid, final String resTitle) {
        JSONObject params = new JSONObject();
        try {
            params.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Observable<BaseResponse<TeaVFile>> observable = Rx2AndroidNetworking
                .post(HomeWorkApiConstant.TEA_API_HOMEWORK_PREVIEWVIDEO)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaVFile>>() {
                });
        observable.compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<TeaVFile>>(mContext, true) {
                    @Override
                    public void onSafeNext(@NonNull BaseResponse<TeaVFile> response) {
                        TeaVFile teaVFile = response.getData();
                        if (teaVFile != null) {
                            String vurl = teaVFile.getUrl();
                            // This route takes the URL before the title, which is the reverse of
                            // the plain full-screen video route.
                            goToStuHomeworkFullVideoActivityWithBundle(mContext, taskid, resid, vurl, resTitle);
                        }
                    }
                });
    }


    /**
     * 音频处理
     */
    public static void getPreviewMP3Url(final Activity mContext, final String resid, final String resTitle) {
        JSONObject params = new JSONObject();
        try {
            params.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Audio is fetched from the resource endpoint but is opened through the same full-screen
        // video route as video.
        final Observable<BaseResponse<VFile>> observable = Rx2AndroidNetworking
                .post(HomeWorkApiConstant.TEA_API_HOMEWORK_PREVIEWRESOURCE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                });
        observable.compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext, true) {
                    @Override
                    public void onSafeNext(@NonNull BaseResponse<VFile> response) {
                        VFile teaVFile = response.getData();
                        if (teaVFile != null) {
                            String mp3url = teaVFile.getUrl();
                            goToFullVideoActivityWithBundle(mContext, mp3url, resTitle);
                        }
                    }
                });
    }

    /**
     * @desc 图片处理
     */
    public static void getPreviewImgUrl(final Activity activity, final String resid, final String resTitle) {
        JSONObject params = new JSONObject();
        try {
            params.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same request as the audio and PDF fetches; only the handling of the returned URL
        // differs.
        Observable<BaseResponse<VFile>> observable = Rx2AndroidNetworking
                .post(HomeWorkApiConstant.TEA_API_HOMEWORK_PREVIEWRESOURCE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                });
        observable.compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(activity, true) {
                    @Override
                    public void onSafeNext(@NonNull BaseResponse<VFile> response) {
                        VFile teaVFile = response.getData();
                        if (teaVFile != null) {
                            String img_url = teaVFile.getUrl();
                            List<ImageBean> imageList = new ArrayList<>();
                            imageList.add(new ImageBean(img_url));
                            // Opens the gallery at index 0 of a list holding a single image. This
                            // route takes no activity argument.
                            Navigate.Companion.gotoImageGalleryActivity(0, imageList);
                        }
                    }
                });
    }


    /**
     * pdf处理
     */
    public static void getPreviewResourceUrl(final Activity mContext, final String resid, final String resTitle) {
        JSONObject params = new JSONObject();
        try {
            params.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Observable<BaseResponse<VFile>> observable = Rx2AndroidNetworking
                .post(HomeWorkApiConstant.TEA_API_HOMEWORK_PREVIEWRESOURCE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                });
        observable.compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext, true) {
                    @Override
                    public void onSafeNext(@NonNull BaseResponse<VFile> response) {
                        VFile teaVFile = response.getData();
                        if (teaVFile != null) {
                            String mp3url = teaVFile.getUrl();
                            // Hands the returned URL to the PDF viewer together with the resource
                            // title.
                            goToScanPdfActivityWithBundle(mContext, mp3url, resTitle);
                        }
                    }
                });
    }


    /**
     * pdf
     */
    public static void goToScanPdfActivityWithBundle(Activity activity, String url, String resTitle) {
        // Public, unlike the video routes, so a caller that already holds a PDF URL can open the
        // viewer without a fetch. It uses request code REQUEST_OPEN_RES.
        Navigate.Companion.gotoScanPdfActivity(activity, ConstantRequest.REQUEST_OPEN_RES, resTitle, url);
    }


    /**
     * video
     */
    private static void goToFullVideoActivityWithBundle(Activity activity, String url, String resTitle) {
        // Shared by the video and audio fetches, with request code REQUEST_PLAY_VIDEO and the
        // title before the URL.
        Navigate.Companion.gotoFullScreenVideoPlayActivity(activity, ConstantRequest.REQUEST_PLAY_VIDEO, resTitle, url);
    }


    private static void goToStuHomeworkFullVideoActivityWithBundle(Activity activity, int taskid, int resid, String url, String resTitle) {
        // Passes taskid and resid through to the recording playback screen, reusing
        // REQUEST_PLAY_VIDEO as the request code.
        Navigate.Companion.gotoHomeWorkVideoFullScreenPlayWithRecordActivity(activity, ConstantRequest.REQUEST_PLAY_VIDEO, url, resTitle, taskid, resid);
    }


}
