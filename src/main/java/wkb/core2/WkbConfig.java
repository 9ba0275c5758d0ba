/*
 * Static path constants built once at class load from the external storage directory. There is a
 * root folder, with workspace, workspace images, resources and video-mux folders under it.
 */
package wkb.core2;

import android.os.Environment;

import java.io.File;

/**
 * 白板的存储目录，都以分隔符结尾
 */
public class WkbConfig {
    private static final String DEFAULT_SAVE_ROOT = Environment.getExternalStorageDirectory() + File.separator
            + "junheng" + File.separator + "wkb" + File.separator;
    public static final String DEFAULT_SAVE_WORKSPACE = DEFAULT_SAVE_ROOT + "workspace" + File.separator;
    public static final String DEFAULT_SAVE_WORKSPACE_IMAGES = DEFAULT_SAVE_WORKSPACE + "images" + File.separator;
    public static final String DEFAULT_SAVE_RESOURCES = DEFAULT_SAVE_ROOT + "resources" + File.separator;
    public static final String DEFAULT_SAVE_VIDEOMUX_INFO = DEFAULT_SAVE_ROOT + "videomux" + File.separator;
}
