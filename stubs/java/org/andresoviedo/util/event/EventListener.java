// Stand-in for android-3D-model-engine (org.andresoviedo): listener of the engine's events.
package org.andresoviedo.util.event;

import java.util.EventObject;

public interface EventListener {
    boolean onEvent(EventObject event);
}
