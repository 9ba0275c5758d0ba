package net.calritix.camerapreview;

public interface StateChangeListener {
    void onStateChange(String state);
}
