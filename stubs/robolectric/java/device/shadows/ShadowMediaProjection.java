// Stand-in for a device screen capture (MediaProjection) under Robolectric: keeps its callbacks, makes a virtual display, stop tells the callbacks.
package device.shadows;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    private final List<MediaProjection.Callback> callbacks = new ArrayList<>();

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        callbacks.add(callback);
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                  VirtualDisplay.Callback callback, Handler handler) {
        // the screen shows a frame on the display's surface
        ShadowDisplayTexture.frame();
        return Shadow.newInstanceOf(VirtualDisplay.class);
    }

    @Implementation
    protected void stop() {
        for (MediaProjection.Callback callback : new ArrayList<>(callbacks)) {
            callback.onStop();
        }
    }
}
