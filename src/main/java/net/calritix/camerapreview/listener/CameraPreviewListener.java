package net.calritix.camerapreview.listener;

import net.calritix.camerapreview.CameraPreviewParams;

public interface CameraPreviewListener {
    void onParamsChange(CameraPreviewParams params);
}
