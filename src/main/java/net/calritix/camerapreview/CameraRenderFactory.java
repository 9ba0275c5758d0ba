/*
 * Maps a render type string to a new Render of the matching class, creating one instance per call.
 */
package net.calritix.camerapreview;

import android.content.Context;

import net.calritix.camerapreview.streamrender.StreamRender;

public class CameraRenderFactory {

    public static final String IMAGEVIEWRENDER = "IMAGEVIEWRENDER";
    public static final String SURFACEVIEWRENDER = "SURFACEVIEWRENDER";
    public static final String GLSURFACEVIEWRENDER = "GLSURFACEVIEWRENDER";

    public static final String STREAMRENDER = "STREAMRENDER";

    public static Render getRender(Context context, String renderType) {
        Render render = null;
        // An unknown type matches no case and returns null; a null type throws
        // NullPointerException, since a switch on a String calls hashCode.
        switch (renderType) {
            case GLSURFACEVIEWRENDER:
                render = new GLSurfaceViewRender(context);
                break;
            case SURFACEVIEWRENDER:
                render = new SurfaceViewRender(context);
                break;
            case IMAGEVIEWRENDER:
                render = new ImageViewRender(context);
                break;
            case STREAMRENDER:
                render = new StreamRender(context);
                break;
        }
        return render;
    }
}
