/*
 * Builds a right triangle from a drag gesture. The anchor from moveTo and the current pointer
 * become two vertices, and the right angle sits at the anchor's x and the pointer's y. Each lineTo
 * overwrites superPath with those three points and drawPath closes them into the path. superPath
 * carries the geometry through toJson and parseJson, while params holds the pen color, width and
 * fill style taken from config.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 直角三角形
 *
 */
public class RightTriangle extends BaseShape {
    /**
     * Anchor from moveTo; it is one end of the vertical leg.
     */
    private float startTouchX;
    private float startTouchY;

    public RightTriangle() {
        actionType = ActionType.RIGHT_TRIANGLE;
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

        // If the pointer shares a row or column with the anchor, no branch would run, so the
        // last triangle is kept as it is. Otherwise superPath is cleared before the checks.
        if (x == startTouchX || y == startTouchY) {
            return;
        }
        superPath.clear();

        // At most one of these four quadrant checks can match, and every branch adds the same
        // three points: the anchor, the pointer, and the corner (anchor x, pointer y). Example:
        // anchor (10,10) and pointer (50,40) give (10,10), (50,40), (10,40), with the right angle
        // at (10,40).
        if (x > startTouchX && y > startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }
        if (x < startTouchX && y < startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

        if (x < startTouchX && y > startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

        if (x > startTouchX && y < startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            drawPath();
        }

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
        // Counts as savable when visible and holding at least two points; toJson returns null
        // otherwise.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // Writes the current pen settings into superPath so the serialized triangle keeps its
        // color, width and style.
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
        params.setPenStyle(superPath.getPenStyle());
        setPaint();

        drawPath();
    }

    @Override
    public BaseAction copy() {
        // A fresh instance holds config defaults, so the copied path, dirty rect and params
        // replace them before the paint, path and border are rebuilt.
        RightTriangle cc = new RightTriangle();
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
     * Runs anchor to pointer to corner and closes back to the anchor, so the two legs meet at the
     * corner; then refreshes the dirty rect.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }
}
