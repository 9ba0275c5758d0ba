/*
 * Live-capture name for the library window surface; the constructor passes its three arguments to
 * the parent unchanged.
 */
package wkb.core2.opengllive.eglcore.gles;

import android.view.Surface;

/**
 * The live capture's name for net.calritix.gles.WindowSurface.
 */
public class WindowSurface extends net.calritix.gles.WindowSurface {

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore, surface, releaseSurface);
    }
}
