/*
 * Draws a coordinate cross inside the rectangle spanned by two touched points, with tick marks
 * every step pixels and arrowheads; when the pen style is FILL it also draws a grid of lines at
 * the same spacing. moveTo and lineTo give superPath its two corner points. Each change then
 * rebuilds axisPath and gridPath into multiPath through drawPath, which ends by recomputing the
 * dirty rectangle. setPaint creates fresh Path objects, so drawPath must follow it, as in
 * parseJson and copy. toJson saves the step spacing with the points, and parseJson reads it back.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

public class Axis extends BaseShape {
    public static final String TAG = "DrawAxis";

    /**
     * True once the current drag has appended its second point, so later lineTo calls move that
     * point instead of adding more.
     */
    private boolean isMoving = false;
    /**
     * Distance in pixels between ticks and between grid lines; it is the configured value plus 10,
     * so a setting of 0 still gives 10.
     */
    private float step;
    private Path axisPath, gridPath;
    private Paint axisPaint, gridPaint;
    private int axisPaintAlpha = 100, gridPaintAlpha = 150;

    public Axis() {
        super();
        actionType = ActionType.AXIS;
        superPath.setActionType(actionType);

        step = config.getObjectSeek(actionType) + 10; // pas de la graduation

        multiPath = new ArrayList<>();
        // The configured fill picks the grid: FILL draws it, STROKE leaves only the axes.
        Paint.Style penStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;

        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);

        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        superPath.add(new PointF(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        // The first move of a drag appends the second corner; later moves replace the last point,
        // so a drag does not grow superPath.
        if (!isMoving) {
            isMoving = true;
            superPath.add(new PointF(x, y));
        } else {
            superPath.set(superPath.size() - 1, new PointF(x, y));
        }
        // With a single point there is no rectangle yet, so nothing is built.
        if (superPath.size() < 2) {
            // no action
            return;
        }
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Clearing isMoving makes the next drag append a point rather than overwrite one.
        isMoving = false;
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not applied here; the paths are rebuilt from the points superPath holds.
        drawPath();
    }

    @Override
    public void pointsTranslate(int i, float dx, float dy) {
        // nothing a do
    }

    @Override
    public void restitute(Matrix matrix) {
        // nothing a do
    }

    @Override
    public boolean isAvailable() {
        // An axis is drawn or saved only when it is visible and has both corner points.
        if (!params.isVisible()) {
            return false;
        } else if (superPath.size() < 2) {
            return false;
        }
        return true;
    }

    @Override
    public JSONObject toJson(final String rootPath) throws Exception {
        if(!isAvailable()){
            return null;
        }
        // Pen settings and step are copied into superPath first, since its JSON is the whole saved
        // form of this shape.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        superPath.setStep(step);
        return superPath.toJson(rootPath);
    }

    @Override
    public void parseJson(JSONObject shapeObject, final String savePath, final String version) throws Exception {
        superPath.parseJson(shapeObject, savePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        // The saved spacing, as toJson writes it; the configured one stays when there is none.
        step = (float) shapeObject.optDouble("step", step);
        // setPaint replaces both paths, so drawPath must follow it to refill them and the
        // multiPath entries.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        // The new instance starts from config defaults. Each setting is then overwritten from this
        // one, and drawPath recomputes the dirty rectangle set just before.
        Axis ax = new Axis();
        ax.setSuperPath(superPath.copy());
        ax.step = step;
        ax.setDirtyRect(new RectF(rectF));
        ax.params = copyParams();
        ax.setPaint();
        ax.drawPath();
        ax.drawBorder();
        return ax;
    }

    public void changeStep(int val) {
        // A slider value of 20 gives a step of 30, and the shape is redrawn at once.
        step = val + 10;
        drawPath();
    }

    public void changeStep(float zoom) {
        // Scales the spacing without redrawing. For example, step 30 at zoom 2 becomes 60, and the
        // paths keep the old spacing until the next drawPath.
        step = step * zoom;
    }


    private void drawPath() {
        // The grid goes into multiPath before the axes.
        multiPath.clear();

        if (params.getPenStyle() == Paint.Style.FILL) {
            drawGrid();
            multiPath.add(new MultiPath(gridPath, gridPaint));
        }
        drawAxis();
        multiPath.add(new MultiPath(axisPath, axisPaint));
        setDirtyRect();
    }

    private void drawAxis() {
        axisPath.reset();

        PointF p1 = superPath.get(0);
        PointF p2 = superPath.get(1);

        float x1, x2, y1, y2;
        x1 = p1.x > p2.x ? p2.x : p1.x;
        y1 = p1.y > p2.y ? p2.y : p1.y;
        x2 = p1.x > p2.x ? p1.x : p2.x;
        y2 = p1.y > p2.y ? p1.y : p2.y;

        // h and l are the horizontal and vertical centre lines of the normalised rectangle.
        float h = y1 + Math.abs(p2.y - p1.y) / 2;
        float l = x1 + Math.abs(p1.x - p2.x) / 2;

        // Tick length and arrow size: 2 dp converted to pixels.
        int tickr = (int) WkbCore.INSTANCE.applyDimension(2);

        float dx = (x2 - x1) / 2;
        float dy = (y2 - y1) / 2;
        // axe horizontal
        if (dx < step) {
            axisPath.moveTo((x1 + x2) / 2, h);
            axisPath.lineTo((x1 + x2) / 2 + tickr, h);
        } else {
            axisPath.moveTo(x1, h);
            axisPath.lineTo(x2, h);
        }

        // axe vertical
        if (dy < step) {
            // The vertical stub runs upward from the centre.
            axisPath.moveTo(l, h - tickr);
            axisPath.lineTo(l, h);
        } else {
            axisPath.moveTo(l, y1);
            axisPath.lineTo(l, y2);
        }

        // ticks horizontal
        int tpy, lim1, lim2, lim3, lim4;
        tpy = (int) h;
        lim1 = (int) x1;
        lim2 = (int) x2;
        lim3 = (int) y1;
        lim4 = (int) y2;

        // Ticks count outward from the centre, truncated to whole pixels, and stay tickr away from
        // each edge. With x1 0, x2 200, step 30 and tickr 4, the left ticks fall at 70, 40 and 10
        // and the right ticks at 130, 160 and 190; 220 passes 196, so the loop stops.
        float xp = (int) l;

        for (float tp = xp - step; tp >= lim1 + tickr; tp -= step) {
            // Horizontal ticks point up from the axis.
            axisPath.moveTo(tp, h);
            axisPath.lineTo(tp, h - tickr);
        }

        while ((xp = xp + step) <= lim2 - tickr) {
            axisPath.moveTo(xp, h);
            axisPath.lineTo(xp, h - tickr);
        }

        // ticks vertical
        float yp = tpy;

        // Vertical ticks start from the truncated centre row and point right from the axis.
        for (float tp = yp - step; tp >= lim3 + tickr; tp -= step) {
            axisPath.moveTo(l, tp);
            axisPath.lineTo(tickr + l, tp);
        }

        while ((yp = yp + step) <= lim4 - tickr) {
            axisPath.moveTo(l, yp);
            axisPath.lineTo(tickr + l, yp);
        }

        // fleche horizontal
        if (dx >= step) {
            // The right end gets two strokes, each 2*tickr back and tickr out to either side.
            axisPath.moveTo(x2, h);
            axisPath.lineTo(x2 - tickr * 2, h - tickr);
            axisPath.moveTo(x2, h);
            axisPath.lineTo(x2 - tickr * 2, h + tickr);
        }

        // fleche vertical

        if (dy >= step) {
            // The vertical arrow points up, at the smaller y.
            axisPath.moveTo(l, y1);
            axisPath.lineTo(l - tickr, y1 + tickr * 2);
            axisPath.moveTo(l, y1);
            axisPath.lineTo(l + tickr, y1 + tickr * 2);
        }
    }

    private void drawGrid() {
        gridPath.reset();

        float xorig, yorig, yp, xp;
        PointF p1 = superPath.get(0);
        PointF p2 = superPath.get(1);

        // Grid lines cross the whole rectangle at each step from its exact midpoint outward,
        // strictly inside the edges, and both loops of a pair add the line through the midpoint.
        // For y from 0 to 100 with step 30, the upward loop gives 50 and 20 and the downward loop
        // gives 50 and 80.
        xorig = (p1.x + p2.x) / 2;
        yorig = (p1.y + p2.y) / 2;

        for (yp = yorig; yp > Math.min(p1.y, p2.y); yp -= step) {
            gridPath.moveTo(p1.x, yp);
            gridPath.lineTo(p2.x, yp);
        }

        for (yp = yorig; yp < Math.max(p1.y, p2.y); yp += step) {
            gridPath.moveTo(p1.x, yp);
            gridPath.lineTo(p2.x, yp);
        }

        for (xp = xorig; xp > Math.min(p1.x, p2.x); xp -= step) {
            gridPath.moveTo(xp, p1.y);
            gridPath.lineTo(xp, p2.y);
        }

        for (xp = xorig; xp < Math.max(p1.x, p2.x); xp += step) {
            gridPath.moveTo(xp, p1.y);
            gridPath.lineTo(xp, p2.y);
        }
    }

    @Override
    public void setDirtyRect() {
        super.setDirtyRect();
        // The bounds come from the axis path and replace what the superclass set; grid lines are
        // added, since with stub axes they reach past them.
        axisPath.computeBounds(rectF, true);
        RectF gridBounds = new RectF();
        gridPath.computeBounds(gridBounds, true);
        // In STROKE style gridPath stays empty, and RectF.union ignores an empty rectangle, so the
        // bounds remain those of the axes.
        rectF.union(gridBounds);
    }

    @Override
    public void setPaint() {
        axisPaint = new Paint();
        axisPaint.setColor(params.getPenColor());
        // Axis and grid widths are raw pixels, not dp, and the grid colour is a fixed grey at
        // gridPaintAlpha whatever the pen colour is.
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPath = new Path();

        gridPaint = new Paint();
        gridPaint.setColor(Color.argb(gridPaintAlpha, 50, 50, 50));
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPath = new Path();
    }
}
