/*
 * Applies a stored Matrix to a view at once and keeps it there: zero duration, fill after, and
 * each frame copies the matrix into the transformation.
 */
package net.ixrono.utils.common;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 自定义动画
 */
public class CustomAnimation extends Animation {
    private Matrix matrix = new Matrix();


    /**
     * 创建图形变换动画
     */
    public CustomAnimation() {
        setDuration(0);  /* 完成动画时间，设定为0不用动画过程*/
        this.setFillAfter(true); /*设置保持动画状态*/
    }

    public void setMatrix(Matrix matrix) {
        // Composes rather than replaces: the given matrix is applied after the one already held.
        this.matrix.postConcat(matrix);
    }


    public void resetMatrix(Matrix matrix){
        // Holds the passed object itself, so later changes to it show through.
        this.matrix = matrix;
    }

    public void clearMatrix(){
        matrix = new Matrix();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        transformation.getMatrix().set(matrix);
    }


}
