/*
 * Draws an isosceles right triangle from a drag: moveTo records the press point, each lineTo
 * rebuilds three vertices in superPath from the press and current points, and drawPath turns the
 * first three of them into a closed path and updates the dirty rect. The base always lies on the
 * larger of the two y values, with the apex above its midpoint at half the base width. Pen colour,
 * width and fill come from config when the triangle is created and from the JSON when it is
 * parsed; toJson writes them back.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class IsoscelesRightTriangle extends BaseShape {

    /**
     * 起始位置
     */
    private float startTouchX, startTouchY;

    public IsoscelesRightTriangle(){
        actionType = ActionType.ISOSCELES_RIGHT_TRIANGLE;
        superPath.setActionType(actionType);
        Paint.Style penStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        // Marks a stroke in progress; no vertex is added until the first lineTo.
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // A drag with x or y equal to the start matches no branch, so the last triangle is kept
        // as it is. Otherwise superPath is cleared first.
        if (x == startTouchX || y == startTouchY) {
            return;
        }
        superPath.clear();
        // Dragging down-right from (0,0) to (100,60) gives base (0,60)-(100,60) and apex (50,10);
        // the apex height depends only on the horizontal drag.
        if (x > startTouchX && y > startTouchY) {
            superPath.add(new PointF(startTouchX, y));
            superPath.add(new PointF(x, y));
            superPath.add(new PointF((x - startTouchX) / 2 + startTouchX, y - (x - startTouchX) / 2));
            drawPath();
        }
        // Dragging up-left from (100,100) to (20,40) puts the base on the press row:
        // (20,100)-(100,100) with apex (60,60).
        if (x < startTouchX && y < startTouchY) {
            superPath.add(new PointF(x, startTouchY));
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF((startTouchX - x) / 2 + x, startTouchY - (startTouchX - x) / 2));
            drawPath();
        }
        // The down-left and up-right cases mirror these: the base takes the lower of the two rows
        // and spans the horizontal drag.
        if (x < startTouchX && y > startTouchY) {
            superPath.add(new PointF(x, y));
            superPath.add(new PointF(startTouchX, y));
            superPath.add(new PointF((startTouchX - x) / 2 + x, y - (startTouchX - x) / 2));
            drawPath();
        }
        if (x > startTouchX && y < startTouchY) {
            superPath.add(new PointF(startTouchX, startTouchY));
            superPath.add(new PointF(x, startTouchY));
            superPath.add(new PointF((x - startTouchX) / 2 + startTouchX, startTouchY - (x - startTouchX) / 2));
            drawPath();
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the path from the stored points; the matrix argument is not used here.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        // Counts two points as enough, while drawPath reads three.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String workspaceUrl) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // The pen settings are copied into superPath first, so the JSON holds the current colour,
        // width and style.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(workspaceUrl);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String workspaceUrl, String version) throws Exception {
        superPath.parseJson(jsonObject, workspaceUrl, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        // Paint must be rebuilt from the parsed pen values before the path is drawn.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        IsoscelesRightTriangle square = new IsoscelesRightTriangle();
        square.setSuperPath(superPath.copy());
        // The copy gets its own superPath, dirty rect and params, so changing it leaves the
        // original alone.
        square.setDirtyRect(new RectF(rectF));
        square.params = copyParams();
        square.setPaint();
        square.drawPath();
        square.drawBorder();
        return square;
    }

    /**
     * Expects at least three points in superPath; it reads only the first three.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
