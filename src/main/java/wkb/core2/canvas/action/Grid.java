/*
 * Builds a grid of square cells over a dragged rectangle. moveTo records the anchor, and lineTo
 * stores the normalised top-left and bottom-right corners in superPath, then calls drawPath.
 * drawPath rebuilds path with lines every step pixels from the top-left corner. The pen width is
 * forced to 1 in the constructor, parseJson and setPaint, and single-point edits do nothing.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;

/**
 * 未做矩阵变换处理
 */
public class Grid extends BaseShape {
    /**
     * Cell size in pixels, 26 dp.
     */
    private float step = DisplayUtil.dip2px(26);
    private float startTouchX;
    private float startTouchY;

    public Grid() {
        super();
        actionType = ActionType.GRID;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(1);
        params.setPenStyle(Paint.Style.STROKE);
        params.setRotatable(false);
        params.setErasable(false);
        setPaint();
    }

    @Override
    public void moveTo(float touchX, float touchY) {
        // Adds no point; the two corners only appear once lineTo runs.
        drawing = true;
        startTouchX = touchX;
        startTouchY = touchY;
    }

    @Override
    public void lineTo(float touchX, float touchY) {
        float startX = startTouchX;
        float startY = startTouchY;
        float endX = touchX;
        float endY = touchY;
        // Each axis is swapped on its own so point 0 is always the smaller corner, which the
        // forward-only loops in drawPath need.
        if (endX - startX < 0) {
            startX = touchX;
            endX = startTouchX;
        }
        if (endY - startY < 0) {
            startY = touchY;
            endY = startTouchY;
        }
        superPath.clear();
        superPath.add(new PointF(startX, startY));
        superPath.add(new PointF(endX, endY));
        drawPath();
    }

    @Override
    public void lineEnd(float touchX, float touchY) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public boolean isAvailable() {
        return !(!params.isVisible() || superPath.size() < 2);
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject object, String filePath, String version) throws Exception {
        superPath.parseJson(object, filePath, version);
        params.setPenColor(superPath.getPenColor());
        // The stored pen width is ignored; the grid always uses 1.
        params.setPenWidth(1);
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public BaseAction copy() {
        Grid action = new Grid();
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    private void drawPath() {
        path.reset();
        PointF pointA = superPath.get(0);
        PointF pointB = superPath.get(1);

        // Lines start at the top-left corner and stop at the last multiple of step that fits, so
        // the far edges are drawn only when the size is an exact multiple. For example, 100 px
        // wide with step 26 gives columns at offsets 0, 26, 52 and 78.
        for (float y = pointA.y; y <= pointB.y; y += step) {
            path.moveTo(pointA.x, y);
            path.lineTo(pointB.x, y);
        }
        for (float x = pointA.x; x <= pointB.x; x += step) {
            path.moveTo(x, pointA.y);
            path.lineTo(x, pointB.y);
        }
        setDirtyRect();
    }

    @Override
    public void setPaint() {
        super.setPaint();
        // Width 1 is set in raw pixels, overriding the width the base setPaint chose.
        paint.setStrokeWidth(1);
    }
}
