/*
 * Builds a box drawn in oblique projection from one drag. moveTo stores the anchor, and each
 * lineTo normalizes the anchor and current point into a front rectangle, adds a back rectangle
 * shifted right and up, stores all eight corners in superPath and rebuilds the paths. drawPath
 * strokes the visible edges with the solid paint and the three hidden ones with a faded dashed
 * paint, handed out through multiPath, and traces all points into path. setPaint creates the Paint
 * and Path pairs drawPath fills, so it runs first in the constructor, parseJson and copy.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

public class Cube extends BaseShape {

    private float startTouchX, startTouchY;

    private Paint solidPaint;
    private Path solidPath;
    private Paint dottedPaint;
    private Path dottedPath;

    private int dottedPaintAlpha = 100;

    public Cube() {
        actionType = ActionType.CUBE;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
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

        // Indices 0 to 3 are the front corners and 4 to 7 the back corners in the same order;
        // drawPath relies on these positions.
        superPath.clear();
        superPath.add(new PointF(dx1, dy1)); // 左上
        superPath.add(new PointF(dx0, dy1)); // 右上
        superPath.add(new PointF(dx0, dy0)); // 右下
        superPath.add(new PointF(dx1, dy0)); // 左下

        // The back face shifts right by half the front width and up by a quarter of it; for a drag
        // from (0,0) to (100,80), distance is 50 and the back corners are (50,-25), (150,-25),
        // (150,55), (50,55).
        float distance = (dx0 - dx1) / 2;
        superPath.add(new PointF(dx1 + distance, dy1 - distance / 2)); // 内左上
        superPath.add(new PointF(dx0 + distance, dy1 - distance / 2)); // 内右上
        superPath.add(new PointF(dx0 + distance, dy0 - distance / 2)); // 内右下
        superPath.add(new PointF(dx1 + distance, dy0 - distance / 2)); // 内左下

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the paths from the points superPath holds now; the matrix is not applied here.
        drawPath();
    }

    @Override
    public void pointsTranslate(int which, float dx, float dy) {

    }

    @Override
    public boolean isAvailable() {
        // Two points pass this check, but drawPath reads indices up to 7.
        return params.isVisible() && superPath.size() >= 2;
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
    public void parseJson(JSONObject jObj, String filePath, String version) throws Exception {
        superPath.parseJson(jObj, filePath, version);
        // setPaint comes before drawPath because it recreates the paints and paths that drawPath
        // fills.
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Cube copy = new Cube();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        copy.params = copyParams();
        copy.setPaint();
        copy.drawPath();
        copy.drawBorder();
        return copy;
    }

    private void drawPath() {
        List<MultiPath> pathList = new ArrayList<>();

        solidPath.reset();
        // Traces the top face (0, 1, 5, 4, back to 0), then down the front left edge and along the
        // bottom to 2, across to back corner 6 and up to 5.
        solidPath.moveTo(superPath.get(0).x, superPath.get(0).y);
        solidPath.lineTo(superPath.get(1).x, superPath.get(1).y);
        solidPath.lineTo(superPath.get(5).x, superPath.get(5).y);
        solidPath.lineTo(superPath.get(4).x, superPath.get(4).y);
        solidPath.lineTo(superPath.get(0).x, superPath.get(0).y);
        solidPath.lineTo(superPath.get(3).x, superPath.get(3).y);
        solidPath.lineTo(superPath.get(2).x, superPath.get(2).y);
        solidPath.lineTo(superPath.get(6).x, superPath.get(6).y);
        solidPath.lineTo(superPath.get(5).x, superPath.get(5).y);
        // A separate contour for the front right edge, which the trace above does not cover.
        solidPath.moveTo(superPath.get(1).x, superPath.get(1).y);
        solidPath.lineTo(superPath.get(2).x, superPath.get(2).y);
        pathList.add(new MultiPath(solidPath, solidPaint));

        dottedPath.reset();
        // Back corner 7 is the hidden one, so its three edges to 4, 3 and 6 are separate dashed
        // segments.
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(4).x, superPath.get(4).y);
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(3).x, superPath.get(3).y);
        dottedPath.moveTo(superPath.get(7).x, superPath.get(7).y);
        dottedPath.lineTo(superPath.get(6).x, superPath.get(6).y);
        pathList.add(new MultiPath(dottedPath, dottedPaint));

        path.reset();
        // The first point gets both moveTo and a zero-length lineTo.
        for (int i = 0; i < superPath.size(); i++) {
            if (i == 0) path.moveTo(superPath.get(i).x, superPath.get(i).y);
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }

        multiPath = pathList;
        setDirtyRect();
    }

    private int fade(int color) {
        // Keeps the red, green and blue bytes and replaces the alpha with dottedPaintAlpha, 100
        // out of 255.
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);
        return Color.argb(dottedPaintAlpha, red, green, blue);
    }

    @Override
    protected void setPaint() {
        float penWidth = params.getPenWidth();

        solidPaint = new Paint();
        solidPaint.setColor(params.getPenColor());
        // Only the solid width goes through applyDimension; the dashed paint below uses the raw
        // pen width.
        solidPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penWidth));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setAlpha(255);
        solidPath = new Path();

        dottedPaint = new Paint();
        dottedPaint.setColor(fade(params.getPenColor()));
        dottedPaint.setStrokeWidth(penWidth);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeJoin(Paint.Join.ROUND);
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);
        dottedPaint.setAntiAlias(true);
        dottedPaint.setDither(true);
        // Dash and gap are both penWidth + 5 with phase 1, so a pen width of 3 gives 8-unit dashes
        // and gaps.
        float value = penWidth + 5.0f;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{value, value, value, value}, 1);
        dottedPaint.setPathEffect(dashPathEffect);
        dottedPath = new Path();
    }
}
