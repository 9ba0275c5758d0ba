/*
 * Draws an ellipse inscribed in the box dragged from the touch-down point to the current touch.
 * Each lineTo normalizes the box and samples the outline into superPath with a fixed angle step.
 * drawPath joins those samples into a closed path, filled or stroked according to the configured
 * fill setting. Serialization and copying move pen settings between params and superPath, and
 * setPaint runs before drawPath.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class Ellipse extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    public Ellipse() {
        actionType = ActionType.ELLIPSE;
        superPath.setActionType(actionType);
        // Fill versus outline is fixed at creation from config and is then carried in params.
        Paint.Style paintStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(paintStyle);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {

        // 左右边界
        float left = startTouchX;
        float right = x;
        if (x - startTouchX < 0) {// 表示从右向左画
            left = x;
            right = startTouchX;
        }

        // 上下边界
        float top = startTouchY;
        float bottom = y;
        if (y - startTouchY < 0) {// 表示从下向上画
            top = y;
            bottom = startTouchY;
        }

        superPath.clear();
        // 画椭圆时，需要指定两部分数据点，分别为 x 轴和 y 轴的数据点，半径也分别由 x 和 y 轴组成
        float a = (right - left) / 2;// x 轴半径
        float b = (bottom - top) / 2;// y 轴半径
        float x0 = (left + right) / 2;// x 轴偏移
        float y0 = (top + bottom) / 2;// y 轴偏移

        // The rightmost point (angle 0) is added before the loop, and the loop's first sample
        // repeats it.
        PointF locationNode = new PointF(x0 + a, y0);
        superPath.add(locationNode);

        float smallAngle = 0;
        // Stepping by 0.05 samples angles 0 to about 6.25, short of 2π, so the end point added
        // below closes the gap back to the start.
        while (smallAngle <= 2 * Math.PI) {
            float x1 = (float) (x0 + a * Math.cos(smallAngle));
            float y1 = (float) (y0 + b * Math.sin(smallAngle));
            locationNode = new PointF(x1, y1);
            superPath.add(locationNode);
            smallAngle += 0.05F;// 角度步长
        }

        // This last point repeats the start; drawPath skips it and closes the path instead.
        locationNode = new PointF(x0 + a, y0);
        superPath.add(locationNode);

        drawPath();

    }

    @Override
    public void lineEnd(float x, float y) {
        // The end touch adds nothing; the ellipse from the last lineTo is kept.
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the outline from the current points; the matrix is not used here.
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {

        // Returns null for a hidden ellipse or one that was never dragged.
        if (!isAvailable()) {
            return null;
        }

        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jo, String workbookPath, String version) throws Exception {
        superPath.parseJson(jo, workbookPath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {

        // The copied points, bounds and params replace the constructor defaults, including the
        // fill setting, before the paint and path are rebuilt.
        Ellipse newInstance = new Ellipse();

        newInstance.setSuperPath(superPath.copy());
        newInstance.setDirtyRect(new RectF(rectF));
        newInstance.params = copyParams();

        newInstance.setPaint();
        newInstance.drawPath();
        newInstance.drawBorder();

        return newInstance;
    }

    private void drawPath() {

        path.reset();

        PointF firstPoint = superPath.get(0);
        path.moveTo(firstPoint.x, firstPoint.y);

        // The loop stops before the last point, which repeats point 0, and close() draws the final
        // edge back to the start.
        for (int i = 1; i < superPath.size() - 1; i++) {
            PointF midPoint = superPath.get(i);
            path.lineTo(midPoint.x, midPoint.y);
        }

        path.close();

        setDirtyRect();
    }

}
