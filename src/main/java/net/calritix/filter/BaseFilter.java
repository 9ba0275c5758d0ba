package net.calritix.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import net.calritix.gles.GlUtil;

/**
 * Draws an external (OES) texture over the whole output with the texture transform matrix.
 * Subclasses change the vertices, texture coordinates and draw mode.
 */
public class BaseFilter {
    protected static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    protected int width;
    protected int height;
    protected int drawMode = GLES20.GL_TRIANGLE_STRIP;
    protected int corrdinatesCount = 4;
    protected FloatBuffer mVertexArray;
    protected FloatBuffer mTexCoordArray;
    private int program;
    private int textureTarget;

    public BaseFilter(int width, int height) {
        this(width, height, FRAGMENT_SHADER_OES, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    protected BaseFilter(int width, int height, String fragmentShader, int textureTarget) {
        this.width = width;
        this.height = height;
        this.textureTarget = textureTarget;
        mVertexArray = GlUtil.createFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
        mTexCoordArray = GlUtil.createFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
        program = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mVertexArray.position(0);
        mTexCoordArray.position(0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, mVertexArray);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 8, mTexCoordArray);
        GLES20.glDrawArrays(drawMode, 0, corrdinatesCount);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = -1;
    }
}
