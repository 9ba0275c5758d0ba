package net.calritix.camerapreview.magiccamera;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.calritix.gles.GlUtil;

/**
 * GL view that renders itself on request. Subclasses draw a texture of imageWidth x imageHeight
 * with gLCubeBuffer (vertices) and gLTextureBuffer (texture coordinates), cropped to fill the view.
 */
public abstract class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] TEXTURE = {0, 1, 1, 1, 0, 0, 1, 0};

    protected int textureId = -1;
    protected int imageWidth, imageHeight;
    protected int surfaceWidth, surfaceHeight;
    protected FloatBuffer gLCubeBuffer;
    protected FloatBuffer gLTextureBuffer;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gLCubeBuffer = GlUtil.createFloatBuffer(CUBE);
        gLTextureBuffer = GlUtil.createFloatBuffer(TEXTURE);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Rotates (a multiple of 90 degrees) and flips the texture coordinates, then crops them so the
     * image fills the view without stretching.
     */
    protected void adjustSize(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TEXTURE.clone();
        for (int r = 0; r < (rotation / 90) % 4; r++) {
            for (int i = 0; i < coords.length; i += 2) {
                float x = coords[i];
                coords[i] = coords[i + 1];
                coords[i + 1] = 1 - x;
            }
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) coords[i] = 1 - coords[i];
            if (flipVertical) coords[i + 1] = 1 - coords[i + 1];
        }
        if (surfaceWidth > 0 && surfaceHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float ratio = Math.max((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
            float dx = (1 - surfaceWidth / (imageWidth * ratio)) / 2;
            float dy = (1 - surfaceHeight / (imageHeight * ratio)) / 2;
            for (int i = 0; i < coords.length; i += 2) {
                coords[i] = coords[i] == 0 ? dx : 1 - dx;
                coords[i + 1] = coords[i + 1] == 0 ? dy : 1 - dy;
            }
        }
        gLTextureBuffer = GlUtil.createFloatBuffer(coords);
    }

    protected void deleteTextures() {
        if (textureId != -1) {
            final int id = textureId;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteTextures(1, new int[]{id}, 0);
                }
            });
            textureId = -1;
        }
    }
}
