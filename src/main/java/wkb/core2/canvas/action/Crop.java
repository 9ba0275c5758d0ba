/*
 * Draws a dashed rectangle that follows a drag: moveTo stores the anchor, and each lineTo turns
 * the anchor and current point into four corners in superPath and closes them into path. setPaint
 * styles the inherited paint as a thin dashed border.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class Crop extends BaseShape {

    private float startTouchX, startTouchY;

    private int borderColor;

    public Crop() {
        actionType = ActionType.CROP;
        superPath.setActionType(actionType);
        // Must be set before setPaint, which reads it.
        borderColor = Color.argb(160, 255, 100, 100);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;

        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float touchX, float touchY) {
        float dx0 = startTouchX;
        float dx1 = touchX;
        float dy0 = startTouchY;
        float dy1 = touchY;

        // 比较 x 坐标值，dx1 为左侧，dx0 为右侧
        if (!((dx1 - dx0) < 0)) {
            float temp = dx1;
            dx1 = dx0;
            dx0 = temp;
        }
        // 比较 y 坐标值，dy1 为上侧，dy0 为下侧
        if (!((dy1 - dy0) < 0)) {
            float temp = dy1;
            dy1 = dy0;
            dy0 = temp;
        }

        superPath.clear();
        superPath.add(new PointF(dx1, dy1)); // 左上
        superPath.add(new PointF(dx0, dy1)); // 右上
        superPath.add(new PointF(dx0, dy0)); // 右下
        superPath.add(new PointF(dx1, dy0)); // 左下

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {}

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void pointsTranslate(int which, float dx, float dy) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject jObj, String filePath, String version) throws Exception {}

    @Override
    public BaseAction copy() {
        return null;
    }

    private void drawPath() {
        // Reads indices 0 to 3, so it needs the four corners that lineTo stores.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        path.close();
        setDirtyRect();
    }

    @Override
    protected void setPaint() {
        paint.setColor(borderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Sets alpha to 255 after setColor, replacing the alpha 160 given in borderColor.
        paint.setAlpha(255);
        float value = 5.0f;
        // Dashes and gaps are 5 units each, with phase 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{value, value, value, value}, 1);
        paint.setPathEffect(dashPathEffect);
    }
}
