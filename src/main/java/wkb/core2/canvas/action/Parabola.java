/*
 * Draws a parabola inside a square drag area over a coordinate axis. superPath holds four points:
 * the square's top-left and bottom-right corners, the focus, and a point on the curve; the
 * square's centre is the vertex. drawPath rebuilds multiPath from the axis, an optional grid, the
 * curve with a focus dot, the directrix and a focus-to-point-to-directrix construction line, and
 * setDirtyRect bounds them all. pointsTranslate(int, float, float) drags either the focus
 * horizontally or the curve point vertically, keeping that point on the curve. setPaint recreates
 * every paint and path, so drawPath must follow it.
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

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;

public class Parabola extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    /**
     * Alpha values for the axis and grid colours.
     */
    private int axisPaintAlpha = 100;
    private int gridPaintAlpha = 150;

    private Paint linePaint, normalPaint, auxiliaryPaint, axisPaint, gridPaint;
    private Path linePath, normalPath, auxiliaryPath, axisPath, gridPath;

    /**
     * Grid spacing in pixels and the unit length used by the curve formula.
     */
    private float step;

    public Parabola() {
        actionType = ActionType.PARABOLA;
        superPath.setActionType(actionType);
        step = DisplayUtil.dip2px(26f);
        multiPath = new ArrayList<>();
        // The shape-fill setting fills nothing here; in drawPath the FILL style only switches the
        // grid on.
        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        params.setRotatable(false);
        params.setErasable(false);
        setPaint();
    }


    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        // A tap without a drag leaves only this single point, which isAvailable rejects; lineTo
        // clears it.
        superPath.add(new PointF(startTouchX, startTouchY));
        this.startTouchX = startTouchX;
        this.startTouchY = startTouchY;
    }


    public void lineTo(float touchX, float touchY) {
        // square area: the height always equals the dragged width
        float _x0 = startTouchX, _y0 = startTouchY, _x1 = touchX, _y1 = startTouchY + touchX - startTouchX;
        float offsetX = touchX - startTouchX;
        float offsetY = touchY - startTouchY;

        // With start (100,100), touch (160,130) gives corners (100,100),(160,160). Touch (40,130)
        // gives (40,100),(100,160), and touch (160,70) gives (100,70),(160,130). The side
        // therefore always equals the horizontal drag distance.
        if (offsetX < 0){
            _x0 = touchX;
            _x1 = startTouchX;
            _y1 = startTouchY + startTouchX - touchX;
        }
        if (offsetY < 0){
            _y0 = touchY;
            _y1 = touchY + _x1 - _x0;
        }
        superPath.clear();
        superPath.add(new PointF(_x0, _y0));
        superPath.add(new PointF(_x1, _y1));
        // The focus starts two steps right of the centre, and the curve point starts at the
        // centre, which is the vertex.
        superPath.add(new PointF((_x0 + _x1) / 2 + step * 2, (_y0 + _y1) / 2));
        superPath.add(new PointF((_x0 + _x1) / 2, (_y0 + _y1) / 2));
        drawPath();
    }


    public void lineEnd(float endTouchX, float endTouchY) {
        drawing = false;
    }


    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }


    /**
     * refId is not read. Here point3 and point4 are superPath[2] (the focus) and superPath[3] (the
     * curve point), and point2 is the centre. A zero refY moves the focus by refX; otherwise a
     * zero refX moves the curve point by refY.
     */
    public void pointsTranslate(int refId, float refX, float refY) {
        PointF point0 = superPath.get(0);
        PointF point1 = superPath.get(1);
        PointF point2 = new PointF((point0.x + point1.x) / 2,(point0.y + point1.y) / 2);
        PointF point3 = superPath.get(2);
        PointF point4 = superPath.get(3);
        float x3 = point3.x;
        float y3 = point4.y;
        if (refY == 0){
            x3 = point3.x + refX;
        } else if (refX == 0){
            y3 = point4.y + refY;
        }
        // delta is the focus-directrix distance in steps with its sign flipped, so multiplying by
        // -step gives the same x as drawLine's formula. E.g. a focus at centre+2 steps gives delta
        // -4, and y3 two steps above the centre gives x4 = centre + 0.5 step.
        float delta = (point2.x - x3) * 2 / step;
        // The curve point's x at height y3, using the focus position after this move.
        float x4 = point2.x + (float) (Math.pow((y3 - point2.y) / step, 2) / 2 / delta) * -step;
        // The move is dropped when it would push the focus past the square's left or right edge,
        // or the curve point past its top or bottom, in the direction of motion. drawPath runs
        // either way.
        if (!(x3 >= point1.x && refX > 0 || x3 <= point0.x && refX < 0 || y3 <= point0.y && refY < 0 || y3 >= point1.y && refY > 0)) {
            point3.x = x3;
            point4.x = x4;
            point4.y = y3;
        }
        drawPath();
    }


    public void restitute(Matrix matrix){
    }


    public boolean isAvailable(){
        return params.isVisible() && superPath.size() >= 2;
    }


    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()){
            return null;
        }
        // Pen settings go into superPath first because only superPath is serialized.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }


    public void parseJson(JSONObject objAction, String filePath, String version) throws Exception {
        superPath.parseJson(objAction, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }


    public BaseAction copy(){
        Parabola action = new Parabola();
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        // setPaint must run after params are copied: it builds new paints from params and new
        // empty paths, which drawPath then fills.
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    private void drawPath(){
        // multiPath is rebuilt from scratch on each call. setDirtyRect comes last because it reads
        // the finished paths.
        multiPath.clear();
        drawAxis();
        multiPath.add(new MultiPath(axisPath, axisPaint));
        if (params.getPenStyle() == Paint.Style.FILL) {
            drawGrid();
            multiPath.add(new MultiPath(gridPath, gridPaint));
        }
        drawLine();
        multiPath.add(new MultiPath(linePath, linePaint));
        multiPath.add(new MultiPath(normalPath, normalPaint));
        multiPath.add(new MultiPath(auxiliaryPath, auxiliaryPaint));
        setDirtyRect();
    }

    private void drawLine(){
        PointF point0 = superPath.get(0);
        PointF point1 = superPath.get(1);
        PointF point2 = superPath.get(2);
        PointF point3 = superPath.get(3);
        PointF point4 = new PointF((point0.x + point1.x) / 2, (point0.y + point1.y) / 2);
        // The directrix is the vertical line mirroring the focus across the centre, spanning the
        // square's height. The construction line runs from the focus to the curve point, then
        // across to the directrix at that point's height.
        normalPath.reset();
        normalPath.moveTo(point4.x - (point2.x - point4.x), point0.y);
        normalPath.lineTo(point4.x - (point2.x - point4.x), point1.y);
        auxiliaryPath.reset();
        auxiliaryPath.moveTo(point2.x, point2.y);
        auxiliaryPath.lineTo(point3.x, point3.y);
        auxiliaryPath.lineTo(point4.x - (point2.x - point4.x), point3.y);
        linePath.reset();
        // The focus dot is a circle of radius 3 drawn with the curve's stroke paint.
        linePath.addCircle(point2.x, point2.y, 3, Path.Direction.CW);
        float minY = point0.y;
        float maxY = point1.y;
        float centerX = point4.x;
        float centerY = point4.y;
        float c = (point2.x - point4.x) * 2 / step;//焦点到准线的距离
        boolean first = true;
        boolean draw = true;
        // There is one sample per pixel row: x = centre + dy²/(2c) steps, with dy the row's
        // distance from the centre in steps. With c = 4, a row four steps above the centre lands
        // two steps right. A focus on the centre gives c = 0 and an infinite or NaN result, which
        // is skipped, as are points outside the square's x range. A skipped row starts no new
        // subpath, so the next drawn point joins with lineTo.
        for (float y = minY; y <= maxY; y++) {
            float dy = (centerY - y) / step;
            float dx = (float) (Math.pow(dy, 2)/2/c);
            if (Float.isInfinite(dx) || Float.isNaN(dx)) {
                continue;
            }
            float currentX = dx * step + centerX;
            float currentY = centerY - dy * step;
            draw = true;
            if (currentX < point0.x || currentX > point1.x) {
                draw = false;
            }
            if (draw) {
                if (first) {
                    linePath.moveTo(currentX, currentY);
                    first = false;
                } else {
                    linePath.lineTo(currentX, currentY);
                }
            }
        }
    }

    private void drawAxis(){
        axisPath.reset();
        PointF point0 = superPath.get(0);
        PointF point1 = superPath.get(1);
        // Edges are taken as the min and max of the two corners, so either corner order works.
        float cx, cy, left = point0.x > point1.x ? point1.x : point0.x, top = point0.y > point1.y ? point1.y : point0.y;
        cy = top + Math.abs(point1.y - point0.y) / 2;
        float right = point0.x > point1.x ? point0.x : point1.x;
        cx = left + Math.abs(point0.x - point1.x) / 2;
        float bottom = point0.y > point1.y ? point0.y : point1.y;
        int tickLength = (int) WkbCore.INSTANCE.applyDimension(2);
        float virtualH = (bottom - top) / 2;
        float virtualW = (right - left) / 2;
        // If the half-width is under one step, the horizontal axis shrinks to a tick of tickLength
        // right of the centre and gets no arrowhead. The vertical axis likewise becomes an upward
        // tick when the half-height is under one step.
        if (virtualW < step) {
            axisPath.moveTo((left + right) / 2, cy);
            axisPath.lineTo((left + right) / 2 + tickLength, cy);
        } else {
            axisPath.moveTo(left, cy);
            axisPath.lineTo(right, cy);
        }
        if (virtualH < step) {
            axisPath.moveTo(cx, cy - tickLength);
            axisPath.lineTo(cx, cy);
        } else {
            axisPath.moveTo(cx, top);
            axisPath.lineTo(cx, bottom);
        }
        // Each arrowhead is two strokes from the tip, reaching 2·tickLength back and tickLength to
        // each side: one at the right end and one at the top end.
        if (!(virtualW < step)) {
            axisPath.moveTo(right, cy);
            axisPath.lineTo(right - tickLength * 2, cy - tickLength);
            axisPath.moveTo(right, cy);
            axisPath.lineTo(right - tickLength * 2, cy + tickLength);
        }
        if (!(virtualH < step)) {
            axisPath.moveTo(cx, top);
            axisPath.lineTo(cx - tickLength, top + tickLength * 2);
            axisPath.moveTo(cx, top);
            axisPath.lineTo(cx + tickLength, top + tickLength * 2);
        }
    }

    /**
     * Lines run every step outward from the centre and stop short of the square's edges, because
     * the loop bounds are strict. This assumes point0 is top-left and point1 bottom-right, as
     * lineTo stores them.
     */
    private void drawGrid(){
        gridPath.reset();
        PointF point0 = superPath.get(0);
        PointF point1 = superPath.get(1);
        float cx = (point0.x + point1.x) / 2, cy = (point0.y + point1.y) / 2;
        for (float i = cy; i > point0.y; i -= step) {
            gridPath.moveTo(point0.x, i);
            gridPath.lineTo(point1.x, i);
        }
        for (float i = cy; i < point1.y; i += step) {
            gridPath.moveTo(point0.x, i);
            gridPath.lineTo(point1.x, i);
        }
        for (float i = cx; i > point0.x; i -= step) {
            gridPath.moveTo(i, point0.y);
            gridPath.lineTo(i, point1.y);
        }
        for (float i = cx; i < point1.x; i += step) {
            gridPath.moveTo(i, point0.y);
            gridPath.lineTo(i, point1.y);
        }
    }

    @Override
    public void setDirtyRect(){
        super.setDirtyRect();
        // Overwrites the base bounds with the axis bounds, then extends them to cover the curve,
        // the directrix and the construction line.
        axisPath.computeBounds(rectF, true);
        RectF bounds = new RectF();
        for (Path path : new Path[]{linePath, normalPath, auxiliaryPath}) {
            path.computeBounds(bounds, true);
            rectF.union(bounds.left, bounds.top);
            rectF.union(bounds.right, bounds.bottom);
        }
    }

    @Override
    protected void setPaint() {
        // Each call replaces all five paints and paths, discarding anything already drawn into
        // them.
        float width = params.getPenWidth();
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        linePaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // Alpha is set after the colour, so the curve is opaque and the directrix and construction
        // line use 155 whatever the pen colour's alpha.
        linePaint.setAlpha(255);
        linePath = new Path();

        normalPaint = new Paint();
        normalPaint.setColor(params.getPenColor());
        normalPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeJoin(Paint.Join.ROUND);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setAlpha(155);
        // Dash and gap lengths grow with pen width: width 3 gives applyDimension(8) for each.
        float part = WkbCore.INSTANCE.applyDimension(5 + width);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{part, part, part, part}, 1);
        normalPaint.setPathEffect(dashEffect);
        normalPath = new Path();

        auxiliaryPaint = new Paint();
        auxiliaryPaint.setColor(params.getPenColor());
        auxiliaryPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(width));
        auxiliaryPaint.setStyle(Paint.Style.STROKE);
        auxiliaryPaint.setStrokeJoin(Paint.Join.ROUND);
        auxiliaryPaint.setStrokeCap(Paint.Cap.ROUND);
        auxiliaryPaint.setAntiAlias(true);
        auxiliaryPaint.setDither(true);
        auxiliaryPaint.setAlpha(155);
        auxiliaryPaint.setPathEffect(dashEffect);
        auxiliaryPath = new Path();

        axisPaint = new Paint();
        axisPaint.setColor(Color.argb(axisPaintAlpha, 30, 30, 30));
        // Axis and grid widths are raw pixels and are not passed through applyDimension.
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
