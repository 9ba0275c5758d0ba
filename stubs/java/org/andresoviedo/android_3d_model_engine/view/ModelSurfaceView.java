// Stand-in for android-3D-model-engine (org.andresoviedo): a plain view in place of the GL surface; it fills its background colour, reports its size as SURFACE_CHANGED and passes touches to the touch controller.
package org.andresoviedo.android_3d_model_engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.andresoviedo.android_3d_model_engine.controller.TouchController;
import org.andresoviedo.android_3d_model_engine.services.SceneLoader;
import org.andresoviedo.util.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ModelSurfaceView extends View {

    private final float[] backgroundColor;
    private final ModelRenderer renderer = new ModelRenderer();
    private final List<EventListener> listeners = new ArrayList<>();
    private TouchController touchController;

    /**
     * The SceneLoader is ignored, so no model is ever drawn here; the engine's own view renders
     * that scene through its renderer.
     */
    public ModelSurfaceView(Context context, float[] backgroundColor, SceneLoader scene) {
        super(context);
        this.backgroundColor = backgroundColor;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public ModelRenderer getModelRenderer() {
        return renderer;
    }

    public void setTouchController(TouchController touchController) {
        this.touchController = touchController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ModelRenderer.ViewEvent event = new ModelRenderer.ViewEvent(this, ModelRenderer.ViewEvent.Code.SURFACE_CHANGED, w, h);
        renderer.fire(event);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb((int) (backgroundColor[3] * 255), (int) (backgroundColor[0] * 255),
                (int) (backgroundColor[1] * 255), (int) (backgroundColor[2] * 255)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchController != null && touchController.onTouchEvent(event);
    }
}
