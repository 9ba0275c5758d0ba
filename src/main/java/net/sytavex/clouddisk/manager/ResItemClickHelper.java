/*
 * Fetches a preview address for one cloud-disk resource and opens the screen that plays or shows
 * it. Each public method posts the body {"resid": resid} to one of two endpoints. The student
 * video method posts to the video endpoint and parses a TeaVFile, and so does getPreviewVideoUrl.
 * The document, mp3 and image methods post to the general preview endpoint and parse a VFile. On
 * success, the url from the response data goes to a navigator call: the full-screen player, the
 * recording player, the document viewer or the image gallery. When the response has no data,
 * nothing opens.
 */
package net.sytavex.clouddisk.manager;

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
import net.sytavex.clouddisk.api.CloudDiskApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ResItemClickHelper {
    /**
     * Video preview: the resulting url and the caller's title go to the full-screen player through
     * goToFullVideoActivityWithBundle.
     */
    public static void getPreviewVideoUrl(Activity mContext, String resid, String title) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the exception is only printed and the request is still sent with
            // whatever body was built.
            jsonObject.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //接口说明：根据资源id（resid）获取视频播放地址

        Rx2AndroidNetworking
                .post(CloudDiskApiConstant.GET_VIDEO_PREVIEW_URL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaVFile>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<TeaVFile>>(mContext,true){
                    @Override
                    public void onSafeNext(BaseResponse<TeaVFile> baseResponse) {
                        TeaVFile data = baseResponse.getData();
                        // A response whose data is null ends here without opening a screen.
                        if (data != null){
                            String url = data.getUrl();
                            goToFullVideoActivityWithBundle(mContext,url,title);
                        }
                    }
                })
        ;
    }
    
    /**
     * Student variant of the video preview: resid is sent as a number, and clsid is never sent to
     * the server. Both are handed, with the url, to the recording player.
     */
    public static void getStuCloudDiskPreviewVideoUrl(Activity mContext,int clsid, int resid, String title) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //接口说明：根据资源id（resid）获取视频播放地址

        Rx2AndroidNetworking
                .post(CloudDiskApiConstant.GET_VIDEO_PREVIEW_URL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaVFile>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<TeaVFile>>(mContext,true){
                    @Override
                    public void onSafeNext(BaseResponse<TeaVFile> baseResponse) {
                        TeaVFile data = baseResponse.getData();
                        if (data != null){
                            String url = data.getUrl();
                            goToStuFullVideoWithRecord(mContext,clsid,resid,url,title);
                        }
                    }
                })
        ;
    }

    /**
     * Document preview: the url and title go to the document viewer through
     * goToScanPdfActivityWithBundle.
     */
    public static void getPreviewResourceUrl(Activity mContext, String resid, String title) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //获取文件，图片，文档等预览地址
        Rx2AndroidNetworking
                .post(CloudDiskApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext,true){
                    @Override
                    public void onSafeNext(BaseResponse<VFile> baseResponse) {
                        VFile data = baseResponse.getData();
                        if (data != null){
                            String url = data.getUrl();
                            goToScanPdfActivityWithBundle(mContext,url,title);
                        }
                    }
                })
        ;
    }

    /**
     * Uses the same endpoint and VFile type as the document and image previews; only the
     * destination differs, being the same full-screen player as getPreviewVideoUrl.
     */
    public static void getPreviewMP3Url(Activity mContext, String resid, String title) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //mp3 通过全屏视频播放页面播放
        Rx2AndroidNetworking
                .post(CloudDiskApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext,true){
                    @Override
                    public void onSafeNext(BaseResponse<VFile> baseResponse) {
                        VFile data = baseResponse.getData();
                        if (data != null){
                            String url = data.getUrl();
                            goToFullVideoActivityWithBundle(mContext,url,title);
                        }
                    }
                })
        ;
    }

    /**
     * Image preview: the url is wrapped as the only entry of a gallery list, and title is not
     * used.
     */
    public static void getPreviewImgUrl(Activity mContext, String resid, String title) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resid", resid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //图片的预览url
        Rx2AndroidNetworking
                .post(CloudDiskApiConstant.GET_RES_PREVIEW_URL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<VFile>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(new DefaultSubscriber<BaseResponse<VFile>>(mContext,true){
                    @Override
                    public void onSafeNext(BaseResponse<VFile> baseResponse) {
                        VFile data = baseResponse.getData();
                        if (data != null){
                            String url = data.getUrl();


                            List<ImageBean> imageBeans = new ArrayList<>();
                            ImageBean imageBean = new ImageBean(url);
                            imageBeans.add(imageBean);
                            // The gallery opens at index 0, the single image just added.
                            Navigate.Companion.gotoImageGalleryActivity(0,imageBeans);
                        }
                    }
                })
        ;
    }

    /**
     * 跳转文档预览页面(并且带着预览地址,标题等参数)
     *
     * @param mContext 上下文
     * @param url      预览地址
     * @param title    标题
     */
    public static void goToScanPdfActivityWithBundle(Activity mContext, String url, String title) {
        // The navigator takes title first and url second, the reverse of this method's parameter
        // order.
        Navigate.Companion.gotoScanPdfActivity(title,url);
    }

    private static void goToFullVideoActivityWithBundle(Activity mContext, String url, String title){
        // Same title-then-url order as the document viewer call.
        Navigate.Companion.gotoFullScreenVideoPlayActivity(title,url);
    }

    private static void goToStuFullVideoWithRecord(Activity mContext,int clsid ,int resid ,String url, String title){
        // This navigator wants url and title before clsid and resid, unlike this method's
        // parameter order.
        Navigate.Companion.gotoCloudDiskVideoFullScreenPlayWithRecordActivity(url,title,clsid,resid);

    }
}
