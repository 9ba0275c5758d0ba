/*
 * Builds a cone outline from one drag. moveTo stores the anchor, and each lineTo derives a
 * triangle and a flat ellipse from the anchor and the current point, stores them in superPath,
 * then rebuilds the paths. drawPath splits those points into a solid stroke and a faded dashed
 * stroke, handed out through multiPath, and also traces all points into path. setPaint creates the
 * Paint and Path pairs that drawPath fills, so it has to run before any drawPath, as in the
 * constructor, parseJson and copy.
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

public class Cone extends BaseShape {

    private float startTouchX, startTouchY;

    private Paint solidPaint;
    private Path solidPath;
    private Paint dottedPaint;
    private Path dottedPath;

    private int dottedPaintAlpha = 100;

    public Cone() {
        actionType = ActionType.CONE;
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
    public void lineTo(float x, float y) {
        // The branches below cover every end point, including one level with the start on either
        // axis.
        PointF pa = new PointF(0, 0);
        PointF pb = pa;
        PointF pc = pa;

        // Every branch yields pa as the left base end, pb as the apex midway in x, and pc as the
        // right base end. pa.y always equals pc.y, so the base is horizontal and pa.x is at most
        // pc.x.
        if (x >= startTouchX && y >= startTouchY) {
            // In every branch the base and apex each sit on the anchor's row or the touch row; for
            // example, anchor (100,100) and end (200,160) give pa (100,160), pb (150,100), pc
            // (200,160).
            pa = new PointF(startTouchX, y);
            pb = new PointF(startTouchX + (x - startTouchX) / 2, startTouchY);
            pc = new PointF(x, y);
        }
        if (x < startTouchX && y < startTouchY) {
            pa = new PointF(x, startTouchY);
            pb = new PointF((startTouchX - x) / 2 + x, y);
            pc = new PointF(startTouchX, startTouchY);
        }
        if (x >= startTouchX && y < startTouchY) {
            pa = new PointF(startTouchX, startTouchY);
            pb = new PointF(startTouchX + (x - startTouchX) / 2, y);
            pc = new PointF(x, startTouchY);
        }
        if (x < startTouchX && y >= startTouchY) {
            pa = new PointF(x, y);
            pb = new PointF(x + (startTouchX - x) / 2, startTouchY);
            pc = new PointF(startTouchX, y);
        }

        // Clearing first keeps indices 0 to 2 fixed as left base, apex and right base, whatever
        // earlier lineTo calls stored.
        superPath.clear();
        superPath.add(new PointF(pa.x, pa.y)); // 左边
        superPath.add(new PointF(pb.x, pb.y)); // 上面
        superPath.add(new PointF(pc.x, pc.y)); // 右边

        float startAngle = 0;
        // a is half the base width and b a third of a, centered on the base midpoint; with the
        // example above, a = 50, b ≈ 16.7 and the center is (150,160).
        float a = (pc.x - pa.x) / 2;
        float b = (pc.x - pa.x) / 6;
        float offsetX = pa.x + (pc.x - pa.x) / 2;
        float offsetY = pa.y;
        // Angles 0, 0.1, ..., 3.1 give 32 points where sin is non-negative, so with y growing
        // downward this is the lower half, starting at pc because cos 0 = 1.
        while (startAngle < Math.PI) {
            float px = (float) (offsetX + a * Math.cos(startAngle));
            float py = (float) (offsetY + b * Math.sin(startAngle));

            superPath.add(new PointF(px, py));
            startAngle += 0.1f;
        }

        startAngle = (float) Math.PI;
        // Angles π to π+3.1 give 32 more points on the upper half, with the x radius 2 smaller;
        // with the 3 vertices that makes the 67 points drawPath checks for.
        while (startAngle < 2 * Math.PI) {
            float px = (float) (offsetX + (a - 2) * Math.cos(startAngle));
            float py = (float) (offsetY + b * Math.sin(startAngle));

            superPath.add(new PointF(px, py));
            startAngle += 0.1f;
        }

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
        // Two points pass this check, while drawPath only draws when exactly 67 are stored.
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
        Cone copy = new Cone();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        copy.params = copyParams();
        copy.setPaint();
        copy.drawPath();
        copy.drawBorder();
        return copy;
    }

    private void drawPath() {
        // Any count other than the 67 laid out by lineTo leaves the existing paths unchanged.
        if (superPath.size() != 67) return;

        List<MultiPath> pathList = new ArrayList<>();

        solidPath.reset();
        PointF firstOfSolidPoint = superPath.get(0);
        solidPath.moveTo(firstOfSolidPoint.x, firstOfSolidPoint.y);
        // Indices 0 to 34 run from the left base end over the apex to the right base end and on
        // along the lower arc, so triangle and lower arc form one solid stroke; indices 35 to 66,
        // the upper arc, go to the dashed path below.
        for (int i = 1; i < 35; i++) {
            PointF pf = superPath.get(i);
            solidPath.lineTo(pf.x, pf.y);
        }
        pathList.add(new MultiPath(solidPath, solidPaint));

        dottedPath.reset();
        PointF firstOfDottedPoint = superPath.get(35);
        dottedPath.moveTo(firstOfDottedPoint.x, firstOfDottedPoint.y);
        for (int i = 36; i < superPath.size(); i++) {
            PointF pf = superPath.get(i);
            dottedPath.lineTo(pf.x, pf.y);
        }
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
        // Keeps the red, green and blue bytes and replaces the alpha with dottedPaintAlpha;
        // 0xFF336699 becomes alpha 100 with RGB 0x33, 0x66, 0x99.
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
        // Dash and gap are both penWidth + 5, with phase 1; a pen width of 3 gives 8-unit dashes
        // and 8-unit gaps.
        float value = penWidth + 5.0f;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{value, value, value, value}, 1);
        dottedPaint.setPathEffect(dashPathEffect);
        dottedPath = new Path();
    }
}
