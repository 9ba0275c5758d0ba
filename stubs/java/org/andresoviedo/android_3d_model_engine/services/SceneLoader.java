// Stand-in for android-3D-model-engine (org.andresoviedo): holds the scene's models, camera and texture and asks the view to redraw; it draws nothing itself.
package org.andresoviedo.android_3d_model_engine.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.andresoviedo.android_3d_model_engine.model.Camera;
import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.android_3d_model_engine.view.ModelSurfaceView;
import org.andresoviedo.util.event.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class SceneLoader implements EventListener {

    private final Camera camera = new Camera();
    private final List<Object3DData> objects = new ArrayList<>();
    private ModelSurfaceView view;
    private Bitmap texture;

    public void setView(ModelSurfaceView view) {
        this.view = view;
    }

    public void init(List<Object3DData> objects) {
        this.objects.clear();
        if (objects != null) this.objects.addAll(objects);
        if (view != null) view.postInvalidate();
    }

    public List<Object3DData> getObjects() {
        return objects;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Loads the texture for obj, or for every model when obj is null. */
    public void loadTexture(Object3DData obj, Uri uri) throws IOException {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            texture = BitmapFactory.decodeStream(in);
        }
        if (view != null) view.postInvalidate();
    }

    public Bitmap getTexture() {
        return texture;
    }

    @Override
    public boolean onEvent(EventObject event) {
        return false;
    }
}
