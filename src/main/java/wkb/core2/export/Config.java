/*
 * Keeps canvas, pen, shape, camera, pointer and page settings as key/value pairs in Android
 * SharedPreferences, with one Config per name prefix held in a static map. Each typed getter or
 * setter builds a key, often a key constant with a tool code or index appended, and passes it to
 * an overloaded set or get. Those open the preferences file through the Context from
 * WkbCore.INSTANCE on every call, so that context must exist before any setting is touched. Writes
 * use apply(), which updates the in-memory values at once and writes to disk later. Every getter
 * returns a fixed default when its key was never written.
 */
package wkb.core2.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.calritix.camerapreview.CameraPreviewParams;

import wkb.core2.WkbCore;

public class Config {
    /**
     * The stored key is the string value, not the field name. Changing a value leaves settings
     * saved under the old key unreachable.
     */
    private final String SCREEN_WIDTH = "SCREEN_WIDTH";
    private final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    private final String DISPLAY_WIDTH = "DISPLAY_WIDTH";
    private final String DISPLAY_HEIGHT = "DISPLAY_HEIGHT";
    private final String BASE_CONTAINER_WIDTH = "BASE_CONTAINER_WIDTH";
    private final String BASE_CONTAINER_HEIGHT = "BASE_CONTAINER_HEIGHT";
    private final String CANVAS_CONTAINER_WIDTH = "CANVAS_CONTAINER_WIDTH";
    private final String CANVAS_CONTAINER_HEIGHT = "CANVAS_CONTAINER_HEIGHT";
    private final String CANVAS_WIDTH = "CANVAS_WIDTH";
    private final String CANVAS_HEIGHT = "CANVAS_HEIGHT";
    private final String CANVAS_BG = "CANVAS_CONTAINER_BG";
    private final String PEN_COLOR = "PEN_COLOR";
    private final String PEN_WIDTH = "PEN_WIDTH";
    private final String SHAPE_FILL = "SHAPE_FILL";
    private final String CHAT_WIDTH = "CHAT_WIDTH";
    private final String CHAT_HEIGHT = "CHAT_HEIGHT";
    private final String WEIKE_WIDTH = "WEIKE_WIDTH";
    private final String WEIKE_HEIGHT = "WEIKE_HEIGHT";
    private final String WEIKE_COLUMN = "WEIKE_COLUMN";
    private final String PROJECT_WIDTH = "PROJECT_WIDTH";
    private final String PROJECT_HEIGHT = "PROJECT_HEIGHT";
    private final String PROJECT_COLUMN = "PROJECT_COLUMN";



    private final String TEMP_ACTION_TIMEOUT = "TEMP_ACTION_TIMEOUT";
    private final String CAMERA_LEFT = "CAMERA_LEFT";
    private final String CAMERA_TOP = "CAMERA_TOP";
    private final String CAMERA_WIDTH = "CAMERA_WIDTH";
    private final String CAMERA_HEIGHT = "CAMERA_HEIGHT";
    private final String POINTER_COLOR = "POINTER_COLOR";
    private final String OBJECT_SEEKBAR_VALUE = "OBJECT_SEEKBAR_VALUE";
    private final String OBJECT_EDITABLE = "OBJECT_EDITABLE";
    private final String CURSOR_TYPE = "CURSOR_TYPE";
    private final String ASPECT_RATIO = "ASPECT_RATIO";
    private final String CURRENT_ASPECT_RATIO = "CURRENT_ASPECT_RATIO";
    private final String CAMERA_FACING_FRONT = "CAMERA_FACING_FRONT";

    private final String PREF_NAME ;

    /**
     * The file name is the prefix followed by the suffix, so the prefix "abc" gives
     * "abccreativelocker.pref".
     */
    private Config(String pn){
        PREF_NAME = pn + "creativelocker.pref";
    }

    /**
     * Returns the same Config object for the same name until destroyInstance removes it. A null
     * name throws NullPointerException, because ConcurrentHashMap rejects null keys.
     */
    public static final Config getInstance(String preName){
        return ConfigHolder.getInstance(preName);
    }

    /**
     * Only drops the cached object. The preference file and its values stay, so a later
     * getInstance with the same name reads the old settings again.
     */
    public static final void destroyInstance(String preName){
        ConfigHolder.destroyInstance(preName);
    }

    private static class ConfigHolder {
        private static final Map<String,Config> INSTANCES = new ConcurrentHashMap<String, Config>();
        public static Config getInstance(String preName){
            // Lazily creates and caches a Config the first time a name is requested.
            Config config = INSTANCES.get(preName);
            if(config == null){
                config = new Config(preName);
                INSTANCES.put(preName, config);
            }
            return config;
        }

        public static void destroyInstance(String preName){
            Config config = INSTANCES.get(preName);
            if(config != null){
                INSTANCES.remove(preName);
            }
        }

    }

    public void setScreenWidth(int d) {
        set(SCREEN_WIDTH, d);
    }

    public int getScreenWidth() {
        // Screen, display, container and canvas sizes all read 0 until their setters have run.
        return get(SCREEN_WIDTH, 0);
    }

    public void setScreenHeight(int d) {
        set(SCREEN_HEIGHT, d);
    }

    public int getScreenHeight() {
        return get(SCREEN_HEIGHT, 0);
    }


    public void setDisplayWidth(int d) {
        set(DISPLAY_WIDTH, d);
    }
    public int getDisplayWidth() {
        return get(DISPLAY_WIDTH, 0);
    }

    public void setDisplayHeight(int d) {
        set(DISPLAY_HEIGHT, d);
    }
    public int getDisplayHeight() {
        return get(DISPLAY_HEIGHT, 0);
    }

    public void setBaseContainerWidth(int d) {
        set(BASE_CONTAINER_WIDTH, d);
    }
    public int getBaseContainerWidth() {
        return get(BASE_CONTAINER_WIDTH, 0);
    }

    public void setBaseContainerHeight(int d) {
        set(BASE_CONTAINER_HEIGHT, d);
    }
    public int getBaseContainerHeight() {
        return get(BASE_CONTAINER_HEIGHT, 0);
    }

    public void setCanvasContainerWidth(int d) {
        set(CANVAS_CONTAINER_WIDTH, d);
    }
    public int getCanvasContainerWidth() {
        return get(CANVAS_CONTAINER_WIDTH, 0);
    }

    public void setCanvasContainerHeight(int d) {
        set(CANVAS_CONTAINER_HEIGHT, d);
    }
    public int getCanvasContainerHeight() {
        return get(CANVAS_CONTAINER_HEIGHT, 0);
    }



    public void setCanvasWidth(int d) {
        set(CANVAS_WIDTH, d);
    }
    public int getCanvasWidth() {
        return get(CANVAS_WIDTH, 0);
    }

    public void setCanvasHeight(int d) {
        set(CANVAS_HEIGHT, d);
    }
    public int getCanvasHeight() {
        return get(CANVAS_HEIGHT, 0);
    }


    public void setCanvasBg(int d) {
        set(CANVAS_BG, d);
    }

    public int getCanvasBg() {
        return get(CANVAS_BG, 0);
    }


    public int getChatWidth() {
        return get(CHAT_WIDTH, 0);
    }
    public void setChatWidth(int d) {
        set(CHAT_WIDTH, d);
    }

    public int getChatHeight() {
        return get(CHAT_HEIGHT, 0);
    }
    public void setChatHeight(int d) {
        set(CHAT_HEIGHT, d);
    }

    /**
     * The key is a literal rather than a constant. The value is expected to be one of the
     * ActionType codes.
     */
    public void setActionType(int d) {
        set("current_action_type", d);
    }
    public int getActionType() {
        return get("current_action_type", ActionType.LINE);
    }


    // 画笔颜色
    public void setPenColor(int d, int c) {
        set(PEN_COLOR + d, c);
    }
    // 获取画笔颜色
    public int getPenColor(int d) {
        // Unless a color has been stored, returns the parsed hex default, which is computed on
        // every call.
        return get(PEN_COLOR + d, Color.parseColor("#CF2C1E"));
    }

    // 画笔颜色
    public void setPenColor(int d, int i, int c) {
        set(PEN_COLOR + d + "_" + i, c);
    }

    // 获取画笔颜色
    public int[] getPenColor3(int d) {
        // Reads slots 1, 2 and 3, each with its own default, into array positions 0 to 2.
        return new int[]{get(PEN_COLOR + d + "_1", Color.parseColor("#CF2C1E")), get(PEN_COLOR + d + "_2", Color.parseColor("#000000")), get(PEN_COLOR + d + "_3", Color.parseColor("#0000FF"))};
    }

    public void setPenColorIndex(int d, int i) {
        set("PEN_COLOR_INDEX_" + d, i);
    }

    public int getPenColorIndex(int d) {
        // Defaults to 1, the first slot that getPenColor3 reads.
        return get("PEN_COLOR_INDEX_" + d, 1);
    }

    /**
     * Passing a float selects the float overload of set. Reading this key with the int overload
     * would throw ClassCastException.
     */
    public void setPenWidth(int d, float w) {
        set(PEN_WIDTH + d, w);
    }

    public float getPenWidth(int d) {
        return get(PEN_WIDTH + d, 2f);
    }

    public void setShapeFill(int t, boolean b) {
        set(SHAPE_FILL + t, b);
    }

    /**
     * Dotted and fill flags are kept per shape code under separate key prefixes, and both default
     * to false.
     */
    public boolean getShapeDotted(int t) {
        return get("SHAPE_DOTTED" + t, false);
    }

    public void setShapeDotted(int t, boolean b) {
        set("SHAPE_DOTTED" + t, b);
    }

    public boolean getShapeFill(int t) {
        return get(SHAPE_FILL + t, false);
    }


    public void setCursorMoveup(boolean b) {
        set("cursor:moveup", b);
    }

    public boolean getCursorMoveup() {
        return get("cursor:moveup", true);
    }


    /**
     * The timeout is stored as a String, so callers parse it; the getter's default is "0".
     */
    public void setTempActionTimeout(int t, String i) {
        set(TEMP_ACTION_TIMEOUT + t, i);
    }

    public String getTempActionTiomeout(int t) {
        return get(TEMP_ACTION_TIMEOUT + t, "0");
    }

    public void setCameraLeft(int i) {
        set(CAMERA_LEFT, i);
    }

    public int getCameraLeft() {
        return get(CAMERA_LEFT, 0);
    }

    public void setCameraTop(int i) {
        set(CAMERA_TOP, i);
    }

    public int getCameraTop() {
        return get(CAMERA_TOP, 0);
    }

    public void setCameraWidth(int i) {
        set(CAMERA_WIDTH, i);
    }

    public int getCameraWidth() {
        return get(CAMERA_WIDTH, 0);
    }

    public void setCameraHeight(int i) {
        set(CAMERA_HEIGHT, i);
    }

    public int getCameraHeight() {
        return get(CAMERA_HEIGHT, 0);
    }

    /**
     * Makes four separate edits, each applied on its own rather than as a single batch.
     */
    public void setCameraSize(int left, int top, int width, int height) {
        setCameraLeft(left);
        setCameraTop(top);
        setCameraWidth(width);
        setCameraHeight(height);
    }

    public void setCameraViewFacingFront(boolean b){
        set(CAMERA_FACING_FRONT, b);
    }

    public boolean getCameraViewFacingFront(){
        return get(CAMERA_FACING_FRONT, true);
    }

    /**
     * The position and size keys carry a "v5" suffix. minWidth and the screen and wrapper fields
     * are not written here.
     */
    public void setCameraPreviewParams(CameraPreviewParams params) {
        set("camera-preview-params:leftv5", params.left);
        set("camera-preview-params:topv5", params.top);
        set("camera-preview-params:widthv5", params.width);
        set("camera-preview-params:heightv5", params.height);
        set("camera-preview-params:showFrontCamera", params.showFrontCamera);
        set("camera-preview-params:isFullScreen", params.isFullScreen);  // 是否全屏
        set("camera-preview-params:cameraRate", params.cameraRate);
        set("camera-preview-params:previewWidth", params.previewWidth);
        set("camera-preview-params:previewHeight", params.previewHeight);
        set("camera-preview-params:frontPreviewWidth", params.frontPreviewWidth);
        set("camera-preview-params:frontPreviewHeight", params.frontPreviewHeight);
    }

    /**
     * Without saved values, the preview is 400 by 300 at (0, 0). The preview sizes default to the
     * screen size read at call time, which is 0 if it was never set.
     */
    public CameraPreviewParams getCameraPreviewParams(){
        CameraPreviewParams params = new CameraPreviewParams();
        params.left = get("camera-preview-params:leftv5", 0);
        params.top = get("camera-preview-params:topv5", 0);
        params.width = get("camera-preview-params:widthv5", 400);
        params.height = get("camera-preview-params:heightv5", 300);
        // setCameraPreviewParams never writes this key, so it stays 240 unless it is written
        // through set directly.
        params.minWidth = get("camera-preview-params:minWidthv5", 240);
        params.showFrontCamera = get("camera-preview-params:showFrontCamera", true);
        params.isFullScreen = get("camera-preview-params:isFullScreen", false);
        params.cameraRate = get("camera-preview-params:cameraRate", 1);
        params.previewWidth = get("camera-preview-params:previewWidth", getScreenWidth());
        params.previewHeight = get("camera-preview-params:previewHeight", getScreenHeight());
        params.frontPreviewWidth = get("camera-preview-params:frontPreviewWidth", getScreenWidth());
        params.frontPreviewHeight = get("camera-preview-params:frontPreviewHeight", getScreenHeight());

        // These fields always come from the current screen and canvas settings, not from values
        // saved with the params.
        params.screenWidth = getScreenWidth();
        params.screenHeight = getScreenHeight();
        params.wrapperWidth = getCanvasWidth();
        params.wrapperHeight = getCanvasHeight();
        params.maxWidth = getCanvasWidth();

        return params;
    }


    public int getPointerColor() {
        return get(POINTER_COLOR, Color.RED);
    }

    public void setPointerColor(int i) {
        set(POINTER_COLOR, i);
    }

    public void setObjectSeek(int t, int i) {
        set(OBJECT_SEEKBAR_VALUE + t, i);
    }

    public int getObjectSeek(int t) {
        // The per-object seek value defaults to 60.
        return get(OBJECT_SEEKBAR_VALUE + t, 60);
    }

    public void setObjectEditable(int t, boolean b) {
        set(OBJECT_EDITABLE + t, b);
    }

    public boolean getObjectEditable(int t) {
        return get(OBJECT_EDITABLE + t, true);
    }

    public void setCursorType(int d) {
        set(CURSOR_TYPE, d);
    }

    public int getCursorType() {
        return get(CURSOR_TYPE, 1);
    }

    public void setCanvasAspectRatio(int d) {
        set(ASPECT_RATIO, d);
    }

    /**
     * The canvas ratio and the current ratio use separate keys, and both default to 1.
     */
    public int getCanvasAspectRatio() {
        return get(ASPECT_RATIO, 1);
    }

    public void setCurrentCanvasAspectRatio(int d) {
        set(CURRENT_ASPECT_RATIO, d);
    }

    public int getCurrentCanvasAspectRatio() {
        return get(CURRENT_ASPECT_RATIO, 1);
    }

    public void setMultiTouchWhenWriting(boolean b) {
        set("multiTouchWhenWriting", b);
    }

    public boolean getMultiTouchWhenWriting() {
        return get("multiTouchWhenWriting", false);
    }

    public void setOnewaymovement(boolean b) {
        set("onewaymovement", b);
    }

    public boolean geOnewaymovement() {
        return get("onewaymovement", false);
    }

    public void setShowPointerWhenWriting(boolean b) {
        set("showPointerWhenWriting", b);
    }

    public boolean getShowPointerWhenWriting() {
        return get("showPointerWhenWriting", false);
    }

    public void setShowPointerForeverWhenWriting(boolean b) {
        set("showPointerForeverWhenWriting", b);
    }

    public boolean getShowPointerForeverWhenWriting() {
        return get("showPointerForeverWhenWriting", false);
    }

    /**
     * Each set overload opens the preferences, makes one edit and applies it asynchronously.
     */
    public void set(final String key, final int value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void set(final String key, final float value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public void set(final String key, final boolean value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void set(final String key, final String value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * The overload must match the type the key was stored with, or SharedPreferences throws
     * ClassCastException.
     */
    public int get(final String key, final int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public float get(final String key, final float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public boolean get(final String key, final boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public String get(final String key,final String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * Looks the file up by PREF_NAME on every call. MODE_MULTI_PROCESS asks Android to re-check
     * the file for changes made by other processes.
     */
    private SharedPreferences getPreferences() {
        return WkbCore.INSTANCE.getContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Uses the given name as the full file name, with no suffix added.
     */
    private SharedPreferences getPreferences(String pn) {
        return WkbCore.INSTANCE.getContext().getSharedPreferences(pn, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Page keys use the "wkb.core2:" prefix. Scaling and moving default to allowed, and rotation
     * defaults to off.
     */
    public boolean getPageScalable() {
        return get("wkb.core2:page-scalable", true);
    }
    
    public void setPageScalable(boolean b) {
        set("wkb.core2:page-scalable", b);
    }

    public boolean getPageRotatable() {
        return get("wkb.core2:page-rotatable", false);
    }

    public void setPageRotatable(boolean b) {
        set("wkb.core2:page-rotatable", b);
    }

    public boolean getPageMovable() {
        return get("wkb.core2:page-movable", true);
    }

    public void setPageMovable(boolean b) {
        set("wkb.core2:page-movable", b);
    }


    /**
     * The value is expected to be one of the ActionType line codes.
     */
    public void setLastLineType(int t) {
        set("last_line_type", t);
    }

    public int getLastLineType() {
        // The same default as getActionType.
        return get("last_line_type", ActionType.LINE);
    }

}
