/*
 * Turns raw touch positions into step matrices for panning, pinch-scaling and rotating a page, and
 * keeps the running totals. Each gesture starts with a move call that only records positions and
 * returns null. Later move calls return the step since the previous event and add it both to the
 * overall matrix and to a per-gesture matrix; the matching up call returns that matrix and ends
 * the gesture. Scale is clamped between SCALE_MIN and SCALE_MAX, and translation is clamped
 * between limits that grow and shrink with the scale.
 */
package wkb.core2.canvas;

import android.graphics.Matrix;
import android.graphics.PointF;

import net.ixrono.utils.AxisUtils;

import wkb.core2.WkbCore;
import wkb.core2.export.Config;
import wkb.core2.util.DisplayUtil;

/**
 * 负责画布的移动、缩放
 */
public class PageTouchUtils {
    private static final float SCALE_MAX = DisplayUtil.getMaxScale();
    /**
     * Distance from the touch-down point that a one-finger drag must exceed before one-way mode
     * picks an axis.
     */
    private static final int SLOP = 10;

    private static final float SCALE_MIN = 0.01f;
    /**
     * Pan limits at scale 1; translateMin and translateMax hold these values multiplied by the
     * current scale.
     */
    private static final float TRANSLATE_MIN_ = -204800;
    private static final float TRANSLATE_MAX_ = 204800;
    /**
     * True between a gesture's first move event and its up event.
     */
    private boolean multiMoving;
    private boolean singleMoving;

    public PageTouchUtils() {
        Config config = WkbCore.INSTANCE.getConfig();
         scalable(config.getPageScalable());
         rotatable(config.getPageRotatable());
         movable(config.getPageMovable());
    }

    private boolean movable;
    private boolean scalable;
    private boolean rotatable;
    private boolean onewaymovement;

    private float translateMin = TRANSLATE_MIN_;
    private float translateMax = TRANSLATE_MAX_;
    private float scale = 1;

    private PointF lastTransBasePointF;
    private float lastX1, lastY1, lastX2, lastY2;

    private float lastTouchRotation = 0;
    private float lastScale, lastTranslateX, lastTranslateY;
    private float translateX;
    private float translateY;

    private float currTranslateX;
    private float currTranslateY;
    private boolean lockX;
    private boolean lockY;

    /**
     * Pinch scaling starts locked, so unlockScale must be called even when scalable is true.
     */
    private boolean scaleLock = true;

    
    /**
     * Running product of every step since the last reset.
     */
    private Matrix matrix = new Matrix();

    /**
     * Steps of the current two-finger and one-finger gesture only; each is reset when its gesture
     * starts.
     */
    private Matrix currMultiTouchMatrix = new Matrix();
    private Matrix currTouchMatrix = new Matrix();

    /*
    处理双指触摸
    @return Matrix 平移、缩放、旋转参数
     */
    public Matrix pageMultiTouchMove(float x1, float y1, float x2, float y2) {

        if (!multiMoving) {
            lastX1 = x1;
            lastY1 = y1;
            lastX2 = x2;
            lastY2 = y2;

            multiMoving = true;
            currMultiTouchMatrix.reset();

            return null;
        }

        // Midpoint of the two fingers; it is the pivot for scale and rotation, and its motion
        // gives the pan.
        PointF newTransBasePointF = new PointF((x1 + x2) / 2, (y1 + y2) / 2);

        // 计算两只手指之间的距离
        float srcDist = AxisUtils.distance(lastX1, lastY1, lastX2, lastY2);
        float trgDist = AxisUtils.distance(x1, y1, x2, y2);

        Matrix m = new Matrix();
        float s = 1;
        float r = 0;
        // 判断是否需要缩放
        if (scalable && !scaleLock) {
            // Example: fingers 100 apart that move to 120 apart give s = 1.2; a scale of 1.0
            // becomes 1.2, and the pan limits widen to plus or minus 245760.
            s = trgDist / srcDist;
            scale *= s;
            // Out of range, the step's scale becomes 1 and scale falls back to the last accepted
            // value, so the limits below stay unchanged.
            if (scale < SCALE_MIN || scale > SCALE_MAX) {
                s = 1;
                scale = lastScale;
            }

            lastScale = scale;
            translateMin *= s;
            translateMax *= s;
            // 以两指中点为基准
            m.postScale(s, s, newTransBasePointF.x, newTransBasePointF.y);
        }
        // 判断是否需要旋转
        if (rotatable) {
            float rotation = AxisUtils.rotation(x1, y1, x2, y2);
            // A stored rotation of 0 means there is no earlier reading in this gesture, so the
            // first event rotates nothing.
            if (lastTouchRotation == 0) {
                r = 0;
            } else {
                r = rotation - lastTouchRotation;
            }

            lastTouchRotation = rotation;
            m.postRotate(r, newTransBasePointF.x, newTransBasePointF.y);
        }

        // 判断是否需要移动
        float dx = 0;
        float dy = 0;
        if (movable) {

            // The first pan reading of a gesture only stores the midpoint.
            if (lastTransBasePointF != null) {
                dx = newTransBasePointF.x - lastTransBasePointF.x;
                dy = newTransBasePointF.y - lastTransBasePointF.y;
            }

            lastTransBasePointF = newTransBasePointF;

            translateX = translateX + dx;
            translateY = translateY + dy;
            // An axis that would leave the limits keeps its last accepted offset and adds no
            // movement in this step, while the other axis can still move.
            if (translateX < translateMin || translateX > translateMax) {
                translateX = lastTranslateX;
                dx = 0;
            } else {
                lastTranslateX = translateX;
            }
            if (translateY < translateMin || translateY > translateMax) {
                translateY = lastTranslateY;
                dy = 0;
            } else {
                lastTranslateY = translateY;
            }

            m.postTranslate(dx, dy);
        }

        lastX1 = x1;
        lastY1 = y1;
        lastX2 = x2;
        lastY2 = y2;

        // Post-concatenating applies this step after everything accumulated so far.
        matrix.postConcat(m);
        currMultiTouchMatrix.postConcat(m);

        return m;
    }

    public Matrix pageMultiTouchUp() {
        if (multiMoving) {
            multiMoving = false;
            // Clearing the pivot and the rotation makes the next gesture start from fresh
            // readings.
            lastTransBasePointF = null;
            lastTouchRotation = 0;

            return currMultiTouchMatrix;
        }
        return null;
    }


    public void movable(boolean movable) {
        this.movable = movable;
    }

    public void scalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void rotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void onewaymovement(boolean onewaymovement) {
        this.onewaymovement = onewaymovement;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {

        this.matrix = matrix;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Keeps lastScale and the pan limits consistent with the new scale, so later clamping uses the
     * scaled bounds.
     */
    public void setScale(float scale) {
        this.scale = scale;
        this.lastScale = scale;
        this.translateMin = TRANSLATE_MIN_ * scale;
        this.translateMax = TRANSLATE_MAX_ * scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Returns every running value and matrix to identity; the motion flags and scaleLock stay
     * unchanged.
     */
    public void restoreTransParams() {
        lastScale = 1f;
        scale = 1f;
        translateMin = TRANSLATE_MIN_;
        translateMax = TRANSLATE_MAX_;
        lastTouchRotation = 0;
        translateX = 0f;
        translateY = 0f;
        lastTranslateX = 0f;
        lastTranslateY = 0f;
        matrix.reset();
        currMultiTouchMatrix.reset();
        currTouchMatrix.reset();
    }

    /**
     * 关闭缩放
     */
    public void lockScale() {
        scaleLock = true;
    }

    /**
     * 打开缩放
     */
    public void unlockScale() {
        scaleLock = false;
    }


    public Matrix pageTouchMove(float x1, float y1) {
        if (!singleMoving) {
            lastX1 = x1;
            lastY1 = y1;
            singleMoving = true;
            currTouchMatrix.reset();

            return null;
        }

        Matrix m = new Matrix();

        // 判断是否需要移动
        float dx = 0;
        float dy = 0;
        if (movable) {

            dx = x1 - lastX1;
            dy = y1 - lastY1;

            if (onewaymovement) {
                // 累计位移超过阈值后锁定到主方向
                currTranslateX = Math.abs(dx);
                currTranslateY = Math.abs(dy);
                if ((currTranslateX > SLOP || currTranslateY > SLOP) && !lockX && !lockY) {
                    if (currTranslateX > currTranslateY) {
                        lockY = true;
                    } else {
                        lockX = true;
                    }
                }

                if (!lockX && !lockY) {
                    // No axis has been chosen yet, so the event is swallowed and nothing moves.
                    return null;
                }

                if (lockX) {
                    dx = 0;
                }

                if (lockY) {
                    dy = 0;
                }

            }

            // Clamped per axis, the same way as in the two-finger path.
            translateX = translateX + dx;
            translateY = translateY + dy;
            if (translateX < translateMin || translateX > translateMax) {
                translateX = lastTranslateX;
                dx = 0;
            } else {
                lastTranslateX = translateX;
            }
            if (translateY < translateMin || translateY > translateMax) {
                translateY = lastTranslateY;
                dy = 0;
            } else {
                lastTranslateY = translateY;
            }

            m.postTranslate(dx, dy);
        }

        lastX1 = x1;
        lastY1 = y1;

        matrix.postConcat(m);
        currTouchMatrix.postConcat(m);

        return m;
    }

    public Matrix pageTouchUp() {
        // Clears the one-way axis choice so each new drag picks its axis again; this happens even
        // when no drag was in progress.
        currTranslateX = 0;
        currTranslateY = 0;
        lockX = false;
        lockY = false;

        if (singleMoving) {
            singleMoving = false;

            return currTouchMatrix;
        }

        return null;
    }

}
