// Stand-in for android-3D-model-engine (org.andresoviedo): the renderer's events (surface created and changed) for its listeners; nothing is rendered.
package org.andresoviedo.android_3d_model_engine.view;

import org.andresoviedo.util.event.EventListener;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class ModelRenderer {

    public static class ViewEvent extends EventObject {

        public enum Code {SURFACE_CREATED, SURFACE_CHANGED}

        private final Code code;
        private final int width;
        private final int height;

        public ViewEvent(Object source, Code code, int width, int height) {
            super(source);
            this.code = code;
            this.width = width;
            this.height = height;
        }

        public Code getCode() {
            return code;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final List<EventListener> listeners = new ArrayList<>();

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Package-private, and no code in this stub calls it; the engine's renderer fires these events
     * itself from its GL surface callbacks.
     */
    void fire(ViewEvent event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
