/*
 * Builds a diamond inscribed in the box dragged from an anchor point. moveTo stores the anchor,
 * lineTo normalizes the box and stores the four side midpoints in superPath, and drawPath closes
 * them into the drawable path. superPath is the geometry that is serialized and restored, and pen
 * color, width and fill style come from per-type config through params.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 菱形
 *
 */
public class Rhombus extends BaseShape {
    /**
     * Anchor from moveTo; it is one corner of the bounding box that lineTo spans to the pointer.
     */
    private float startTouchX;
    private float startTouchY;

    public Rhombus() {
        actionType = ActionType.RHOMBUS;
        superPath.setActionType(actionType);
        Paint.Style style = Paint.Style.STROKE;
        if (config.getShapeFill(actionType)) {
            style = Paint.Style.FILL;
        }
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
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
        // Same normalization as for a box: each axis is swapped when needed so left <= right and
        // top <= bottom, whichever way the drag goes.
        float left = x;
        float top = y;
        float right = startTouchX;
        float bottom = startTouchY;

        if (!(left - right < 0)) {
            // 往右，交换使 left 为较小值
            left = right;
            right = x;
        }

        if (!(top - bottom < 0)) {
            // 往下，交换使 top 为较小值
            top = bottom;
            bottom = y;
        }
        superPath.clear();

        // Vertices are the midpoints of the box sides, in the order top, right, bottom, left.
        // Example: a box from 0 to 40 in x and 0 to 20 in y gives (20,0), (40,10), (20,20),
        // (0,10).
        float middleX = (right - left) / 2 + left;
        float middleY = top + (bottom - top) / 2;

        superPath.add(new PointF(middleX, top));

        superPath.add(new PointF(right, middleY));

        superPath.add(new PointF(middleX, bottom));

        superPath.add(new PointF(left, middleY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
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
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        // Loads the points and pen settings into superPath, copies the pen settings back into
        // params and rebuilds the paint, then redraws the outline from the loaded points.
        superPath.parseJson(jsonObject, filePath, version);

        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();

        drawPath();
    }

    @Override
    public BaseAction copy() {
        Rhombus cc = new Rhombus();
        cc.setSuperPath(superPath.copy());

        RectF rect = new RectF(rectF);
        cc.setDirtyRect(rect);
        cc.params = copyParams();
        cc.setPaint();

        cc.drawPath();
        cc.drawBorder();
        return cc;
    }

    /**
     * Joins the four stored vertices and closes back to the top vertex, then refreshes the dirty
     * rect.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        path.close();
        setDirtyRect();
    }
}
