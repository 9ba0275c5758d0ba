/*
 * Keeps one wrapper per SharedPreferences file name in a static map, so repeated getInstance calls
 * with the same name share one instance and its SharedPreferences. Writes use apply, which updates
 * memory at once and saves to disk in the background. A read right after put therefore already
 * sees the new value.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in the SharedPreferences file of the given name; one instance per name.
 */
public final class SPUtils {

    /**
     * Guarded by the synchronized getInstance. Entries are never removed, so each name stays for
     * the life of the process.
     */
    private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        // MODE_PRIVATE makes the file readable only by this app.
        sp = BaseApplication.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * The default file, "spUtils".
     */
    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static synchronized SPUtils getInstance(String spName) {
        SPUtils spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtils(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key is missing.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * -1 when the key is missing.
     */
    public int getInt(String key) {
        // A returned -1 cannot be told apart from a stored -1; use the two-argument form when that
        // matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * false when the key is missing.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
