/*
 * Mutable set of preview settings handed to CameraUtils: which camera to open, orientation, target
 * aspect, screen and view sizes, and preview sizes that swap keeps in step with orientation.
 */
package net.calritix.camerapreview;

public class CameraPreviewParams {

    /**
     * Values for cameraRate: CameraUtils targets 4:3 for RATE_43 and 16:9 for any other value.
     */
    public static final int RATE_169 = 0;
    public static final int RATE_43 = 1;

    public boolean beautyOpen;
    public String renderType;

    public String ip;

    public boolean showFrontCamera;

    public int wrapperWidth;
    public int wrapperHeight;

    public int screenWidth;
    public int screenHeight;

    public int width;
    public int height;

    public int left;
    public int top;

    public int maxWidth;
    public int minWidth;

    public int frontPreviewWidth;
    public int frontPreviewHeight;

    public int previewHeight;
    public int previewWidth;

    public String flashMode;

    public boolean isFullScreen;
    public boolean portrait;

    public int cameraRate;

    /**
     * 480x270 is 16:9 and 400x300 is 4:3, matching the two rate constants.
     */
    public static final int DEFAULT_WIDTH_169 = 480;
    public static final int DEFAULT_HEIGHT_169 = 270;
    public static final int DEFAULT_MIN_169 = 180;

    public static final int DEFAULT_WIDTH_43 = 400;
    public static final int DEFAULT_HEIGHT_43 = 300;
    public static final int DEFAULT_MIN_43 = 240;

    /**
     * Portrait makes the width the longer side and landscape makes it the shorter, so 720x1280 in
     * portrait becomes 1280x720. The front pair is swapped only when the main pair is, whatever
     * its own order.
     */
    public void swap(boolean portrait) {
        if (portrait) {
            if (previewWidth < previewHeight) {
                int tmp = previewWidth;
                previewWidth = previewHeight;
                previewHeight = tmp;

                tmp = frontPreviewWidth;
                frontPreviewWidth = frontPreviewHeight;
                frontPreviewHeight = tmp;
            }

        } else {
            if (previewWidth > previewHeight) {
                int tmp = previewWidth;
                previewWidth = previewHeight;
                previewHeight = tmp;

                tmp = frontPreviewWidth;
                frontPreviewWidth = frontPreviewHeight;
                frontPreviewHeight = tmp;
            }
        }
    }
}
