// Stand-in for android-3D-model-engine (org.andresoviedo): turns the view's touches into events for its listeners.
package org.andresoviedo.android_3d_model_engine.controller;

import android.view.MotionEvent;

import org.andresoviedo.util.event.EventListener;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class TouchController {

    private final List<EventListener> listeners = new ArrayList<>();
    private int width, height;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Each raw MotionEvent goes out wrapped in a plain EventObject; the engine's controller
        // instead works out clicks, drags and pinches and sends its own touch events.
        EventObject event = new EventObject(motionEvent);
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
        return true;
    }
}
