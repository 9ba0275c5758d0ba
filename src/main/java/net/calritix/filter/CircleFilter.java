/*
 * Builds a filled circle as a triangle fan: a centre vertex followed by points around the rim,
 * with matching texture coordinates that map the image into the disc.
 */
package net.calritix.filter;

import java.nio.FloatBuffer;

import android.opengl.GLES31;

import net.calritix.gles.GlUtil;

/**
 * 以扇形顶点生成圆形区域。
 *
 */
public class CircleFilter extends BaseFilter{
    private final int NUMPOINTS = 72;
    private float delta;

    public CircleFilter(int w, int h) {
        super(w, h);
        this.width = w;
        this.height = h;
        // Width-to-height ratio; x is divided by it so the circle is not stretched on a non-square
        // surface.
        delta = (float)w / h;
        drawMode = GLES31.GL_TRIANGLE_FAN;  //顶点模式使用扇形顶点模式
        corrdinatesCount = NUMPOINTS + 2;//所有顶点个数，加上圆心和最后回到起点

        mVertexArray = generateVertexCoordinates();
        mTexCoordArray = generateTextureCoordinates();
    }

    private FloatBuffer generateVertexCoordinates(){
        float position[] = new float[corrdinatesCount * 2];

        int index = 0;
        //第一个是圆心，最后一个回到起点， 注意顺序：x,y
        position[index++] = 0;  //x
        position[index++] = 0;  //y
        // The loop runs NUMPOINTS + 1 times, and i = NUMPOINTS lands on the same point as i = 0,
        // which closes the fan; with the centre this fills all 74 vertices.
        for(int i = 0; i <= NUMPOINTS; i++){
            //根据圆的参数方程获得每个顶点的坐标。
            position[index++] = 1 * (float) Math.cos((i / (float) NUMPOINTS) * (2f * (float) Math.PI)) / delta;
            position[index++] = 1 * (float) Math.sin((i / (float) NUMPOINTS) * (2f * (float) Math.PI));
        }
        return GlUtil.createFloatBuffer(position);
    }

    private FloatBuffer generateTextureCoordinates(){
        float position[] = new float[corrdinatesCount * 2];

        int index = 0;
        position[index++] = 0.5f;  //x
        position[index++] = 0.5f;  //y
        for(int i = 0; i <= NUMPOINTS; i++){
            //乘0.5把半径缩到0.5，加0.5把圆心移到(0.5,0.5)
            position[index++] = 0.5f * (float) Math.cos((i / (float) NUMPOINTS) * (2f * (float) Math.PI)) / delta + 0.5f;
            position[index++] = 0.5f * (float) Math.sin((i / (float) NUMPOINTS) * (2f * (float) Math.PI)) + 0.5f;
        }
        return GlUtil.createFloatBuffer(position);
    }

}
