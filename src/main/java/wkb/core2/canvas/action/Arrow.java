/*
 * Draws an arrow from the touch-down point to the current drag point, with two wing lines at the
 * tip. superPath holds four points in order: start, tip, then each wing end. The first usable drag
 * appends the last three and later drags overwrite them. The path is drawn only once four points
 * exist, and only a visible arrow with at least four points is exported.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 箭头：superPath依次存储起点、终点和箭头两翼的端点
 */
public class Arrow extends BaseShape {
    /**
     * Touch-down point, used as the tail when the shaft direction is computed on each drag.
     */
    private float startTouchX;
    private float startTouchY;

    public Arrow() {
        super();
        actionType = ActionType.ARROW;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public void pointsTranslate(int i, float x, float y) {

    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        superPath.add(new PointF(x, y));
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // 箭头的两个顶点，根据线段长，斜率，以及箭头长短进行角度旋转所得
        double radioWidth = config.getPenWidth(actionType) + 7.0F;//箭头宽度
        // Wing size comes from the configured pen width for arrows, not from params. Half-width is
        // pen width + 7 and length twice that, so the wing angle is atan(0.5), about 26.6 degrees,
        // and the wing is width × √5 long: pen width 3 gives 10 and about 22.4.
        double radioHeight = radioWidth * 2;//箭头高度

        double angle = Math.atan(radioWidth / radioHeight);
        double h = Math.sqrt(radioWidth * radioWidth + radioHeight * radioHeight);

        // Rotating the start-to-tip vector by plus and minus that angle, scaling it to that length
        // and subtracting it from the tip puts both wing ends behind the tip, one on each side of
        // the shaft.
        double[] rotateVector1 = rotateVec(x - startTouchX, y - startTouchY, angle, true, h);
        double[] rotateVector2 = rotateVec(x - startTouchX, y - startTouchY, -angle, true, h);
        //用类型转换截断小数位
        double touchX = x - rotateVector1[0];
        double touchY = y - rotateVector1[1];
        double touchX2 = x - rotateVector2[0];
        double touchY2 = y - rotateVector2[1];
        int touchXInt = Double.valueOf(touchX).intValue();
        int touchYInt = Double.valueOf(touchY).intValue();
        int touchXInt2 = Double.valueOf(touchX2).intValue();
        int touchYInt2 = Double.valueOf(touchY2).intValue();

        // Points update only when none of the four truncated coordinates is zero. A zero-length
        // drag makes rotateVec divide by zero, the NaN results truncate to 0, and the step is
        // skipped.
        if (touchXInt != 0 && touchYInt != 0 && touchXInt2 != 0 && touchYInt2 != 0) {
            if (superPath.size() == 4) {
                superPath.set(1, new PointF(x, y));
                superPath.set(2, new PointF((float) touchXInt, (float) touchYInt));
                superPath.set(3, new PointF((float) touchXInt2, (float) touchYInt2));
            } else {
                superPath.add(new PointF(x, y));
                superPath.add(new PointF((float) touchXInt, (float) touchYInt));
                superPath.add(new PointF((float) touchXInt2, (float) touchYInt2));
            }
        }

        if (superPath.size() == 4) {
            drawPath();
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 4;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable())
            return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        superPath.parseJson(jsonObject, filePath, version);

        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        // The style is always set to STROKE, not read back from the JSON.
        params.setPenStyle(Paint.Style.STROKE);

        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Arrow arrow = new Arrow();
        arrow.setSuperPath(superPath.copy());
        arrow.setDirtyRect(new RectF(rectF));
        arrow.params = copyParams();
        arrow.setPaint();
        arrow.drawPath();
        arrow.drawBorder();

        return arrow;
    }

    private void drawPath() {
        path.reset();
        // Draws the shaft to the tip, then one wing, then starts again at the tip for the other;
        // all four points must exist.
        path.moveTo(superPath.get(0).x, superPath.get(0).y);//箭头主线起始点
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);//箭头其中一边
        path.moveTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);//箭头另外一边

        setDirtyRect();
    }

    /**
     * Plain 2D rotation of (px, py) by angle radians. With isChLen false the result stays {0, 0},
     * so both callers here pass true.
     */
    private double[] rotateVec(float px, float py, double angle, boolean isChLen, double newLen) {
        double mathstr[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(angle) - py * Math.sin(angle);
        double vy = px * Math.sin(angle) + py * Math.cos(angle);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }
}
