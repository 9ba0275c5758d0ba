// Stand-in for android-3D-model-engine (org.andresoviedo): the scene's camera, its eye position and the point it looks at.
package org.andresoviedo.android_3d_model_engine.model;

public class Camera {
    public float[] position = {0, 0, 6};
    public float[] view = {0, 0, 0};
}
