/*
 * Supplies the request host and the app's cache directories. Each cache getter appends its
 * subfolder to the external cache directory and creates the folder when it is missing, so callers
 * get a path they can write into.
 */
package com.luojilab.component.basiclib.constant;

import android.text.TextUtils;

import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.File;

public class VVConfiguration {
    private static final String CACHE_IMAGE_PATH = "/image";
    private static final String CACHE_AUDIO_PATH = "/audio";
    private static final String CACHE_VIDEO_PATH = "/video";
    private static final String CACHE_TEMP_PATH = "/temp";

    /**
     * Returns the same fixed host on every call.
     */
    public static String getHost() {
        SPUtils spUtils = SPUtils.getInstance(ExternConstant.SP_NAME);
        String ip = spUtils.getString(Constant.TAG_IP);
        TextUtils.isEmpty(ip);
        return "https://orgloginapi.edu-three.example";
    }

    public static String getImageCachePath() {
        return getCachePath(CACHE_IMAGE_PATH);
    }

    public static String getAudioCachePath() {
        return getCachePath(CACHE_AUDIO_PATH);
    }

    public static String getVideoCachePath() {
        return getCachePath(CACHE_VIDEO_PATH);
    }

    public static String getTempCachePath(){
        return getCachePath(CACHE_TEMP_PATH);
    }

    /**
     * Joins the paths by plain concatenation, so filePath must begin with a slash. For example, a
     * base of /a/cache plus /image gives /a/cache/image, while temp without a slash would give
     * /a/cachetemp.
     */
    public static String getCachePath(String filePath){
        File baseCachePath = getBaseCachePath();
        String realFilePath = baseCachePath.getPath() + filePath;
        File file = new File(realFilePath);
        if(!file.exists()){
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }

        return file.getPath();
    }



    /**
     * This is the app-specific external cache directory of the application context, which Android
     * removes when the app is uninstalled.
     */
    public static File getBaseCachePath(){
        return BaseApplication.getAppContext().getExternalCacheDir();
    }
}
