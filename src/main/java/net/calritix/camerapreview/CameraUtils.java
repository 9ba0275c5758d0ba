/*
 * Opens and configures a legacy android.hardware.Camera for preview from a CameraPreviewParams.
 * getDefaultCamera opens the first camera with the requested facing. setParameters then applies
 * orientation, frame rate, an NV21 preview size and a picture size in a single call, and returns
 * the preview size for the caller to size its buffers and views. The helpers pick sizes from the
 * supported lists by exact match, aspect ratio or width threshold.
 */
package net.calritix.camerapreview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    //打开摄像头
    public static Camera getDefaultCamera(CameraPreviewParams params) throws Exception {
        // Opening is serialized on the Camera class object, so concurrent calls in this process do
        // not race for a camera.
        synchronized (Camera.class) {
            try {
                Camera camera = null;
                // Find the ID of the default camera
                int cameraId = 0;
                int cameraNum = Camera.getNumberOfCameras();
                CameraInfo cameraInfo = new CameraInfo();
                // The first camera with the wanted facing is opened. Returns null when no camera
                // faces that way.
                for (int i = 0; i < cameraNum; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (params.showFrontCamera && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        camera = Camera.open(cameraId);
                    }

                    if (!params.showFrontCamera && cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        camera = Camera.open(cameraId);
                    }
                    if (camera != null) break;
                }

                return camera;
            } catch (Exception e) {
                // Any failure while querying or opening is rethrown as a plain Exception with this
                // message, without the original as its cause.
                throw new Exception("camera is opened");
            }
        }
    }


    //设置Camera参数
    public static Size setParameters(Camera camera, CameraPreviewParams params) {
        // Changes to this object take effect only when it is passed back to camera.setParameters
        // at the end.
        Parameters parameters = camera.getParameters();
        //设置预览方向
        if (params.portrait) {
            // Only portrait is handled: the display is rotated 90 degrees; landscape keeps the
            // camera defaults.
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        }

        //获取支持的范围
        int[] range = getFpsRange(camera);
        //设置相机预览帧率
        parameters.setPreviewFpsRange(range[0], range[1]);

        //获取合适的PreviewSize
        Size previewSize;
        // A zero screenWidth matches against the view's own width and height; otherwise the
        // nearest size to the rate's aspect within a width cap is chosen.
        if (params.screenWidth == 0) {
            previewSize = getCloselyPreSize(false, params.width, params.height, parameters.getSupportedPreviewSizes());
        } else {
            previewSize = getNear4_3PreviewSize(camera, params);
        }

        //预览图片的大小
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        //设置相机预览照片帧格式
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Picks the narrowest supported width of at least 960 pixels.
        Size pictureSize = getPropPictureSize(parameters.getSupportedPictureSizes(), 960);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        camera.setParameters(parameters);

        return previewSize;
    }

    //获取合适的PreviewSize
    private static Size getCloselyPreSize(boolean portrait, int surfaceWidth, int surfaceHeight, List<Size> preSizeList) {
        // Returns an exact match if one exists, else the size with the closest width/height ratio,
        // the earlier entry winning ties. A 1280x720 request (1.78) against 640x480 (1.33) and
        // 1920x1080 (1.78) returns 1920x1080. An empty list returns null.
        int ReqTmpWidth;
        int ReqTmpHeight;

        ReqTmpWidth = portrait ? surfaceHeight : surfaceWidth;
        ReqTmpHeight = portrait ? surfaceWidth : surfaceHeight;

        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Size size : preSizeList) {
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }

        //得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Size retSize = null;
        for (Size size : preSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Keeps the largest width not above the cap, starting from the first entry; the front camera
     * is capped at 960 and the back camera at screen width.
     */
    private static Size getPreviewSize(Camera camera, CameraPreviewParams params) {

        int targetMaxX = params.showFrontCamera ? 960 : params.screenWidth;

        Parameters parameters = camera.getParameters();
        List<Size> sizes = parameters.getSupportedPreviewSizes();

        Size result = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            if (size.width > result.width && size.width <= targetMaxX) {
                result = size;
            }
        }

        return result;
    }

    private static Size getNear4_3PreviewSize(Camera camera, CameraPreviewParams params) {

        int targetMaxX = params.showFrontCamera ? 960 : params.screenWidth;

        Parameters parameters = camera.getParameters();
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        // Sorted by ascending width so that, with the <= test below, the widest of equally close
        // ratios wins.
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size size1, Size size2) {
                return size1.width - size2.width;
            }
        });

        // For 16:9 with a 1280 cap: 640x360 starts with difference 0, 1280x720 also scores 0 and
        // replaces it, and 1920x1080 is over the cap. The narrowest size is kept even when it
        // exceeds the cap, unless a later size within the cap matches its ratio or does better.
        Size result = sizes.get(0);

        float dftRate = params.cameraRate == CameraPreviewParams.RATE_43 ? 4f / 3f : 16f / 9f;
        float minRatio = Math.abs((float) result.width * 1f / result.height - dftRate);
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            float ratio = Math.abs((float) size.width * 1f / size.height - dftRate);
            if (size.width <= targetMaxX && ratio <= minRatio) {
                result = size;
                minRatio = ratio;
            }
        }
        Log.d("fff", "w=" + result.width + "--h=" + result.height);
        return result;
    }


    public static Size getPropPictureSize(List<Size> list, int th) {
        Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size size1, Size size2) {
                if (size1.width == size2.width) {
                    return 0;
                } else if (size1.width > size2.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // Finds the first width at or above th, falling back to the narrowest. With th 960, widths
        // 640, 1024, 2048 give 1024, and widths 320, 640 give 320. An empty list throws
        // IndexOutOfBoundsException.
        int index = 0;
        for (Size s : list) {
            if (s.width >= th) break;
            index++;
        }
        if (index == list.size()) index = 0;
        return list.get(index);
    }

    //获取Camera支持的帧率范围
    private static int[] getFpsRange(Camera camera) {
        // The first advertised range is used, in frames per second times 1000 as the Camera API
        // reports it.
        Parameters parameters = camera.getParameters();
        List<int[]>  previewFpsRangeList = parameters.getSupportedPreviewFpsRange();
        //拿到支持的帧率范围列表，取第一个
        return previewFpsRangeList.get(0);
    }

    //按比例缩放当前层
    @SuppressLint("NewApi")
    public static Bitmap turnCurrentLayer(Bitmap map, float scaleX, float scaleY) {
        // Returns a new bitmap of the whole source scaled by scaleX and scaleY with filtering; a
        // negative factor mirrors along that axis.
        Bitmap b2 = Bitmap.createBitmap(map.getWidth(), map.getHeight(),
                Bitmap.Config.ARGB_8888);
        int width = b2.getWidth();
        int height = b2.getHeight();
        Canvas can = new Canvas(b2);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap pro = Bitmap.createBitmap(map, 0, 0, width, height, matrix, true);
        can.drawBitmap(pro, new Rect(0, 0, map.getWidth(), map.getHeight()), new Rect(0, 0, width, height), null);
        return pro;
    }
}
