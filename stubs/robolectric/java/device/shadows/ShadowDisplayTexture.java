// Stand-in for a device SurfaceTexture fed by a screen capture: keeps its frame listener so the stand-in virtual display can show it frames.
package device.shadows;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SurfaceTexture.class)
public class ShadowDisplayTexture {
    private static SurfaceTexture latest;
    private static SurfaceTexture.OnFrameAvailableListener latestListener;

    @RealObject
    private SurfaceTexture realTexture;

    @Implementation
    protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        latest = realTexture;
        latestListener = listener;
    }

    /** A new frame in the texture that last got a listener. */
    static void frame() {
        if (latestListener != null) {
            latestListener.onFrameAvailable(latest);
        }
    }
}
