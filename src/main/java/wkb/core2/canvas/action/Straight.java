/*
 * Models a straight line segment drawn by dragging. The touch-down point is kept, and each move
 * rebuilds a two-point superPath from it to the current finger position. drawPath then turns those
 * two points into the Android Path and refreshes the dirty rect. Pen color, width and style flow
 * from config into params at construction, from params into superPath on toJson, and back again on
 * parseJson.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class Straight extends BaseShape {
    /**
     * Touch-down position kept by moveTo; every lineTo anchors the segment here.
     */
    private float startTouchX, startTouchY;

    public Straight() {
        super();
        actionType = ActionType.STRAIGHT;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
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
        // Clearing first keeps superPath at exactly two points however many move events arrive,
        // which is what isAvailable and drawPath expect.
        superPath.clear();
        superPath.add(new PointF(startTouchX, startTouchY));
        superPath.add(new PointF(x, y));
        drawPath();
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
    public void pointsTranslate(int pointIndex, float dx, float dy) {

    }

    @Override
    public boolean isAvailable() {
        return (params.isVisible() && superPath.size() >= 2);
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
        superPath.parseJson(jsonObject, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Straight straight = new Straight();
        straight.setSuperPath(superPath.copy());
        straight.setDirtyRect(new RectF(rectF));
        straight.params = copyParams();
        // setPaint and drawPath must follow the params copy so the new instance renders with the
        // copied pen rather than the config defaults its constructor applied.
        straight.setPaint();
        straight.drawPath();
        straight.drawBorder();
        return straight;
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    /**
     * Reads only points 0 and 1, so it expects superPath to already hold at least two points, as
     * it does after lineTo.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        setDirtyRect();
    }
}
