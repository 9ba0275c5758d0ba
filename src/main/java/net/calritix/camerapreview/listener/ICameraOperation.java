package net.calritix.camerapreview.listener;

public interface ICameraOperation {

    int getMaxZoom();

    void setZoom(int zoom);

    int getZoom();
}
