// Stand-in for Boxing (com.bilibili.boxing): what a picker picks and whether it offers the camera.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private final Mode mMode;
    private int mCameraRes;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    /** Offers the camera, shown with the given icon. */
    public BoxingConfig needCamera(int cameraRes) {
        mCameraRes = cameraRes;
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isNeedCamera() {
        return mCameraRes != 0;
    }

    public int getCameraRes() {
        return mCameraRes;
    }
}
