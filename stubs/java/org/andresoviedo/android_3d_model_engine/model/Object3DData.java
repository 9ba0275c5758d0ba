// Stand-in for android-3D-model-engine (org.andresoviedo): a loaded model, here its name and vertices.
package org.andresoviedo.android_3d_model_engine.model;

import java.util.List;

public class Object3DData {

    private final String id;
    private final List<float[]> vertices;

    public Object3DData(String id, List<float[]> vertices) {
        this.id = id;
        this.vertices = vertices;
    }

    public String getId() {
        return id;
    }

    public List<float[]> getVertices() {
        return vertices;
    }
}
