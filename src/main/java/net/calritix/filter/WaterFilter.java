package net.calritix.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import net.calritix.gles.GlUtil;

/**
 * Draws a bitmap (the watermark) over the output, blended, at a position in output pixels.
 */
public class WaterFilter extends BaseFilter {
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private final float[] identity = new float[16];
    private int textureId = -1;
    private Bitmap lastBitmap;

    public WaterFilter(int width, int height) {
        super(width, height, FRAGMENT_SHADER_2D, GLES20.GL_TEXTURE_2D);
        Matrix.setIdentityM(identity, 0);
        // Bitmap rows start at the top, so the texture is flipped vertically.
        mTexCoordArray = GlUtil.createFloatBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
    }

    /**
     * Left, top, right and bottom in output pixels, origin at the top left.
     */
    public void setPosition(float left, float top, float right, float bottom) {
        float l = left / width * 2 - 1;
        float r = right / width * 2 - 1;
        float t = 1 - top / height * 2;
        float b = 1 - bottom / height * 2;
        mVertexArray = GlUtil.createFloatBuffer(new float[]{l, b, r, b, l, t, r, t});
    }

    public void drawFrame(Bitmap bitmap, float[] texMatrix) {
        if (bitmap == null || bitmap.isRecycled()) return;
        if (textureId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        if (bitmap != lastBitmap) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            lastBitmap = bitmap;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawFrame(textureId, identity);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        super.release();
    }
}
