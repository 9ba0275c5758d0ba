// Stand-in for MMKV (com.tencent.mmkv), a native key-value store: only the start-up the app calls; no native library is loaded.
package com.tencent.mmkv;

import android.content.Context;

public class MMKV {

    private static String rootDir;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /** Records the root directory; the native library the loader would load is not needed here. */
    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        MMKV.rootDir = rootDir;
        return rootDir;
    }
}
