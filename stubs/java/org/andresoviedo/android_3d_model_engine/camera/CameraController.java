// Stand-in for android-3D-model-engine (org.andresoviedo): moves the camera on touch events; the plain renderer has no drags to follow, so it only keeps the camera.
package org.andresoviedo.android_3d_model_engine.camera;

import org.andresoviedo.android_3d_model_engine.model.Camera;
import org.andresoviedo.util.event.EventListener;

import java.util.EventObject;

public class CameraController implements EventListener {

    private final Camera camera;

    public CameraController(Camera camera) {
        this.camera = camera;
    }

    @Override
    public boolean onEvent(EventObject event) {
        return false;
    }
}
