/*
 * Turns a resource id into a preview screen. Each public preview method POSTs the id as a JSON
 * body, parses a BaseResponse on the io-to-main schedulers, and navigates only when the response
 * carries a non-null file. Video uses its own endpoint and TeaVFile. Documents, audio and images
 * share the resource endpoint with VFile and differ only in the screen they open. A response
 * without data opens nothing.
 */
package net.sytavex.mine.manager;

import android.app.Activity;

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

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.mine.api.MineApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ResItemClickHelper {

    /**
     * Opens the full-screen player with the returned url and the caller's title, which is passed
     * through unchanged.
     */
    public static void getPreviewVideoUrl(Activity mContext, String resid, String title) {
        JSONObject obj = new JSONObject();
        try {
            // resid goes in as a String. The list fragment builds it with an empty-string
            // concatenation.
            obj.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(MineApiConstant.GET_VIDEO_PREVIEW_URL)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaVFile>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<TeaVFile>>(mContext, true) {

                    @Override
                    public void onSafeNext(BaseResponse<TeaVFile> data) {
                        TeaVFile entity = data.getData();
                        if (entity != null) {
                            String url = entity.getUrl();
                            goToFullVideoActivityWithBundle(mContext, url, title);
                        }
                    }
                });
    }


    /**
     * Sends the returned url to the document viewer.
     */
    public static void getPreviewResourceUrl(Activity mContext, String resid, String title) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(MineApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext, true) {

                    @Override
                    public void onSafeNext(BaseResponse<VFile> response) {
                        VFile entity = response.getData();
                        if (entity != null) {
                            String url = entity.getUrl();
                            goToScanPdfActivityWithBundle(mContext, url, title);
                        }
                    }
                });
    }

    /**
     * Same request as getPreviewResourceUrl, but the url goes to the full-screen video player
     * rather than the document viewer.
     */
    public static void getPreviewMP3Url(Activity mContext, String resid, String title) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(MineApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext, true) {

                    @Override
                    public void onSafeNext(BaseResponse<VFile> data) {
                        VFile entity = data.getData();
                        if (entity != null) {
                            String url = entity.getUrl();
                            goToFullVideoActivityWithBundle(mContext, url, title);
                        }
                    }
                });
    }

    /**
     * Shows the returned url as a single image in the gallery. The title is accepted but not used.
     */
    public static void getPreviewImgUrl(Activity activity, String resid, String title) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(MineApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(activity, true) {

                    @Override
                    public void onSafeNext(BaseResponse<VFile> data) {
                        VFile file = data.getData();
                        if (file != null) {
                            String url = file.getUrl();
                            List<ImageBean> list = new ArrayList<ImageBean>();
                            list.add(new ImageBean(url));
                            // A one-element list opened at index 0, so the gallery shows only this
                            // image.
                            Navigate.Companion.gotoImageGalleryActivity(0, list);
                        }
                    }
                });

    }

    /**
     * Thin wrapper around the navigation call. The activity argument is not passed on.
     */
    private static void goToFullVideoActivityWithBundle(Activity activity, String url, String title) {
        Navigate.Companion.gotoFullScreenVideoPlayActivity(title, url);
    }

    /**
     * Public, unlike the video wrapper, so it can be called from outside this class as well as by
     * getPreviewResourceUrl.
     */
    public static void goToScanPdfActivityWithBundle(Activity mContext, String url, String title) {
        Navigate.Companion.gotoScanPdfActivity(title, url);
    }
}
