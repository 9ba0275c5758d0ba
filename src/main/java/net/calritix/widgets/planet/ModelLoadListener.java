/*
 * Implements the engine's LoadListener with empty callbacks, so the start, progress, per-object,
 * error and completion reports from the loader PlanetView gives it are all ignored.
 */
package net.calritix.widgets.planet;

import org.andresoviedo.android_3d_model_engine.model.Object3DData;
import org.andresoviedo.android_3d_model_engine.services.LoadListener;

public class ModelLoadListener implements LoadListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onLoadError(Exception ex) {

    }

    @Override
    public void onLoad(Object3DData data) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onProgress(String progressMsg) {

    }
}
