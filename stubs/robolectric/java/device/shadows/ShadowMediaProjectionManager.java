// Stand-in for the device's screen-capture service (MediaProjectionManager) under Robolectric: consent gives a projection.
package device.shadows;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        return Shadow.newInstanceOf(MediaProjection.class);
    }
}
