package net.calritix.camerapreview.magiccamera.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import net.calritix.gles.GlUtil;

/**
 * Draws the camera's external texture; a beauty level above 0 smooths the skin by blending each
 * pixel with its neighbours.
 */
public class MagicCameraInputFilter {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform vec2 uStep;\n" +
            "uniform float uLevel;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    vec4 s = texture2D(sTexture, vTextureCoord + vec2(uStep.x, 0.0))\n" +
            "           + texture2D(sTexture, vTextureCoord - vec2(uStep.x, 0.0))\n" +
            "           + texture2D(sTexture, vTextureCoord + vec2(0.0, uStep.y))\n" +
            "           + texture2D(sTexture, vTextureCoord - vec2(0.0, uStep.y));\n" +
            "    gl_FragColor = mix(c, s / 4.0, uLevel / 10.0);\n" +
            "}\n";

    private int program = -1;
    private float[] textureTransformMatrix = new float[16];
    private int beautyLevel;
    private int inputWidth = 1, inputHeight = 1;

    public void init() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        android.opengl.Matrix.setIdentityM(textureTransformMatrix, 0);
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        textureTransformMatrix = matrix;
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureTransformMatrix, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 2f / inputWidth, 2f / inputHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uLevel"), beautyLevel);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        cubeBuffer.position(0);
        textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
