/*
 * Builds per-app folder paths under external storage in the form junheng/<package
 * name>/<subfolder>, for the root, cache, recording, image, resource and music folders. Each
 * getter first asks checkSDCardAvailable whether storage is mounted, returns null if not, and
 * otherwise creates the folder when it is missing and returns its path. The getters share no state
 * and can be called in any order.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePathUtils {
    /**
     * Top folder shared by every getter. The package name from the Context keeps each app's
     * folders apart beneath it.
     */
    private static final String JUN_HENG = "junheng";
    private static final String CACHE = "cache";
    private static final String IMAGE = "image";
    private static final String RECORD = "record";
    private static final String RESOURCE = "resource";
    private static final String MUSIC = "music";
    private static final String VIDEO = "video";

    /**
     * 获取存储卡路径
     *
     * @param context 上下文
     * @return 文件存储路径，存储卡不可用时返回 null
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/
     */
    public static String getRootStoragePath(Context context) {
        // The path is built before storage availability is checked, so the Context is read even
        // when the method goes on to return null.
        String path = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName;
        File absFile = null;
        if (checkSDCardAvailable()) {
            absFile = new File(path);
            // mkdirs also creates any missing parents, so the first call to any getter creates
            // junheng/<package name> as well.
            if (!absFile.exists())
                absFile.mkdirs();
        } else {
            return null;
        }

        // getPath gives the path as the File holds it, with no trailing separator, unlike the
        // example in the doc comment.
        return absFile.getPath();
    }

    /**
     * 获取存储卡缓存路径
     *
     * @param context 上下文
     * @return 文件存储路径，存储卡不可用时返回 null
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/cache
     */
    public static String getCachePath(Context context) {
        // For example, with external storage at /storage/emulated/0 and package com.example.app,
        // this yields /storage/emulated/0/junheng/com.example.app/cache.
        String cachePath = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName + File.separator + CACHE;
        File cacheFile = null;
        if (checkSDCardAvailable()) {
            cacheFile = new File(cachePath);
            if (!cacheFile.exists())
                cacheFile.mkdirs();
        } else {
            // Callers must handle null here, since storage that is not mounted means no path at
            // all.
            return null;
        }

        return cacheFile.getPath();
    }


    /**
     * 获取视频录制储存路径
     *
     * @param context 上下文
     * @return 文件存储路径，存储卡不可用时返回 null
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/record/
     */
    public static String getRecordVideoPath(Context context) {
        // Built the same way as getCachePath, but with the record subfolder.
        String path = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName + File.separator + RECORD;
        File cacheFile = null;
        if (checkSDCardAvailable()) {
            cacheFile = new File(path);
            if (!cacheFile.exists())
                cacheFile.mkdirs();
        } else {
            return null;
        }

        return cacheFile.getPath();
    }

    /**
     * 获取图片路径
     *
     * @param context 上下文
     * @return 返回的图片路径，存储卡不可用时返回 null
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/image/
     */
    public static String getImgPath(Context context) {
        // Built the same way as getCachePath, but with the image subfolder.
        String path = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName + File.separator + IMAGE;
        File cacheFile = null;
        if (checkSDCardAvailable()) {
            cacheFile = new File(path);
            if (!cacheFile.exists())
                cacheFile.mkdirs();
        } else {
            return null;
        }

        return cacheFile.getPath();
    }

    /**
     * 获取私有资源路径
     *
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/resource/
     */
    public static String getResourceCachePath(Context context) {
        // Built the same way as getCachePath, but with the resource subfolder. This method also
        // returns null when storage is unavailable, even though its doc comment does not say so.
        String path = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName + File.separator + RESOURCE;
        File cacheFile = null;
        if (checkSDCardAvailable()) {
            cacheFile = new File(path);
            if (!cacheFile.exists())
                cacheFile.mkdirs();
        } else {
            return null;
        }

        return cacheFile.getPath();
    }

    /**
     * 获取音频文件缓存路径
     *
     * @param context 上下文
     * @return 文件存储路径，存储卡不可用时返回 null
     * <p>
     * eg:
     * &lt;外部存储&gt;/junheng/&lt;包名&gt;/music/
     */
    public static String getMusicCachePath(Context context) {
        // Built the same way as getCachePath, but with the music subfolder.
        String path = Environment.getExternalStorageDirectory() + File.separator + JUN_HENG + File.separator
                + context.getApplicationInfo().packageName + File.separator + MUSIC;
        File cacheFile = null;
        if (checkSDCardAvailable()) {
            cacheFile = new File(path);
            if (!cacheFile.exists())
                cacheFile.mkdirs();
        } else {
            return null;
        }

        return cacheFile.getPath();
    }

    /**
     * 检测SDCard是否可用
     */
    public static boolean checkSDCardAvailable() {
        // Only the MEDIA_MOUNTED state counts as available. Storage mounted read-only fails this
        // check, so every getter returns null in that case.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

}
