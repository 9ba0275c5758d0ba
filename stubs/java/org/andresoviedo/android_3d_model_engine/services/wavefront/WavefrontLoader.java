// Stand-in for android-3D-model-engine (org.andresoviedo): reads the vertices ("v x y z" lines) of a Wavefront OBJ file into one model; faces, materials and normals are not read.
package org.andresoviedo.android_3d_model_engine.services.wavefront;

import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.android_3d_model_engine.services.LoadListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class WavefrontLoader {

    private final LoadListener listener;

    public WavefrontLoader(int drawMode, LoadListener listener) {
        this.listener = listener;
    }

    /** An unreadable file gives an empty list after onLoadError. */
    public List<Object3DData> load(URI uri) {
        List<Object3DData> result = new ArrayList<>();
        listener.onStart();
        List<float[]> vertices = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(uri.toURL().openStream()))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && "v".equals(parts[0])) {
                    vertices.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                }
            }
        } catch (Exception e) {
            listener.onLoadError(e);
            return result;
        }
        Object3DData data = new Object3DData(uri.getPath(), vertices);
        listener.onLoad(data);
        result.add(data);
        listener.onLoadComplete();
        return result;
    }
}
