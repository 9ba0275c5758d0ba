package com.luojilab.component.basiclib.utils.util;

import android.os.Environment;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

import java.io.File;

/**
 * Empties the app's own directories. Each method returns false if something could not be
 * deleted.
 */
public final class CleanUtils {

    public static boolean cleanInternalCache() {
        return deleteFilesInDir(BaseApplication.getAppContext().getCacheDir());
    }

    public static boolean cleanInternalFiles() {
        return deleteFilesInDir(BaseApplication.getAppContext().getFilesDir());
    }

    /**
     * Deletes the SharedPreferences files, tokens and settings included.
     */
    public static boolean cleanInternalSp() {
        File dataDir = BaseApplication.getAppContext().getFilesDir().getParentFile();
        return deleteFilesInDir(new File(dataDir, "shared_prefs"));
    }

    public static boolean cleanExternalCache() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && deleteFilesInDir(BaseApplication.getAppContext().getExternalCacheDir());
    }

    /**
     * Deletes what the directory holds but keeps the directory. A missing directory counts as
     * clean.
     */
    private static boolean deleteFilesInDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                ok &= delete(file);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            deleteFilesInDir(file);
        }
        return file.delete();
    }
}
