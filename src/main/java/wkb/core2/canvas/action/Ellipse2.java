/*
 * Draws an ellipse on the canvas. A drag from an anchor fixes a square, and the ellipse inside it
 * has semi-axes of one third and one quarter of the square's side. Centre axes, an optional grid,
 * two focus markers and dashed lines from the foci to an adjustable point are drawn with it.
 * superPath holds four points: the square's top-left and bottom-right corners, the left focus and
 * a point on the curve. Every drawing method rebuilds its Path from those points, and multiPath
 * pairs each path with its paint. Saving and loading go through superPath, with pen settings
 * copied between it and params.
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

public class Ellipse2 extends BaseShape {

    private Paint linePaint, gridPaint, axisPaint, auxiliaryPaint;

    /**
     * Each Path is drawn with the Paint of the same role; setPaint creates both sets anew.
     */
    private Path linePath, gridPath, axisPath, auxiliaryPath;

    /**
     * Anchor of the drag, set by moveTo; lineTo measures the square's side from it.
     */
    private float startTouchX, startTouchY;

    private int axisPaintAlpha = 100;

    private int gridPaintAlpha = 150;

    /**
     * Spacing of grid lines and the minimum half-extent at which drawAxis draws full axes: 26dp
     * converted to pixels in the constructor.
     */
    private float step;

    public Ellipse2() {
        super();
        actionType = ActionType.ELLIPSE2;
        superPath.setActionType(actionType);
        step = DisplayUtil.dip2px(26.0F);
        multiPath = new ArrayList<>();
        // A fill setting doesn't fill the ellipse; it only makes drawPath add the grid, because
        // linePaint is always a stroke.
        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        params.setRotatable(false);
        params.setErasable(false);
        // setPaint must run before any drawPath, since it creates the Path objects that drawPath
        // resets.
        setPaint();
    }

    /**
     * Left empty, so a matrix restore leaves the points where they are.
     */
    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public void moveTo(float x, float y) {
        // The point added here stands only until the first lineTo, which clears superPath and
        // writes all four points.
        drawing = true;
        //动作路径第一个坐标
        superPath.add(new PointF(x, y));
        //左下角坐标
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // The side w is |x - startTouchX|, and the swap puts left on the smaller x. Dragging down
        // keeps the square's top at the anchor's y; dragging up puts the top at the touch y. tempY
        // = top + w is then the bottom, so the box is always a w-by-w square.
        float left = startTouchX;
        float bottom = startTouchY;
        float tempY = bottom + x - left;
        float tempX = y - bottom;
        if ((x - left) < 0) {
            tempY = bottom + left - x;
            float temp = left;
            left = x;
            x = temp;
        }
        if (tempX < 0) {
            tempY = y + x - left;
        } else {
            y = bottom;
        }
        float midX = (left + x) / 2;
        float midY = (y + tempY) / 2;
        // The semi-minor axis is w/4 and the focal offset is sqrt((w/3)² − (w/4)²), which makes
        // the semi-major axis w/3. For w = 120: subY = 30, subX = √700 ≈ 26.46, and drawLine gets
        // √(30² + 700) = 40.
        float subY = (tempY - y) / 4;
        float subX = (float) Math.sqrt(Math.pow((x - left) / 3, 2)
                - Math.pow(subY, 2));
        superPath.clear();
        superPath.add(new PointF(left, y));
        superPath.add(new PointF(x, tempY));
        // Point 2 is the left focus; point 3 starts at the top of the ellipse.
        superPath.add(new PointF(midX - subX, midY));
        superPath.add(new PointF(midX, midY - subY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // The end coordinates aren't used; the shape stays as the last lineTo left it.
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix isn't applied; the paths are rebuilt from the current points.
        drawPath();
    }

    @Override
    public void pointsTranslate(int pointTag, float dx, float dy) {
        // pointTag isn't read and dy only picks the case: zero moves the focus sideways, nonzero
        // slides the point along the curve. Either way the point is then put back on the ellipse
        // as it now stands.
        PointF first = superPath.get(0);
        PointF second = superPath.get(1);
        PointF third = superPath.get(2);
        PointF point = superPath.get(3);
        float midX = (first.x + second.x) / 2;
        float midY = (first.y + second.y) / 2;
        float subY = (second.y - first.y) / 4;
        // Here subX is the semi-major axis, √(subY² + focal offset²), not the focal offset that
        // lineTo computes.
        float subX = (float) Math.sqrt(Math.pow(subY, 2)
                + (float) Math.pow(midX - third.x, 2));
        float baseX = midX;
        float baseY = midY;
        // 通过 调节点的Y坐标的移动距离为0来判断 调节点是否处于Y轴上
        if (dy == 0f) {
            // dx 可以说是调节点的坐标x移动距离
            // 步骤一：移动的x坐标在第一个点和第二个点的横坐标之间
            if (third.x + dx > superPath.get(0).x
                    && third.x + dx < superPath.get(1).x) {
                third.x += dx;
            }
            subX = (float) Math.sqrt(Math.pow(subY, 2)
                    + (float) Math.pow(midX - third.x, 2));
            // 步骤二：计算y轴移动的距离在整个Y轴上的比例
            float proportion = (float) (1 - Math.pow(Math.abs(midY - point.y), 2)
                    / Math.pow(subY, 2));
            if (proportion < 0) {
                proportion = 0f;
            }
            // 步骤三：判断移动的X坐标和Y轴中点哪个大 然后踩着椭圆的线
            // 说人话，就是换成对应比例x坐标值在公式中
            if (point.x < baseX) {
                point.x = baseX - (float) Math.sqrt(proportion * Math.pow(subX, 2));
            } else {
                point.x = midX + (float) Math.sqrt(proportion * Math.pow(subX, 2));
            }
        } else if (point.x + dx > baseX - subX && point.x + dx < baseX + subX) {
            point.x += dx;
            float proportion = (float) (1 - Math.pow(Math.abs(baseX - point.x), 2)
                    / Math.pow(subX, 2));
            if (proportion < 0f) {
                proportion = 0f;
            }
            if (point.y < baseY) {
                point.y = baseY - (float) Math.sqrt(
                        proportion * Math.pow(subY, 2));
            } else {
                point.y = midY + (float) Math.sqrt(
                        proportion * Math.pow(subY, 2));
            }
        }
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        // Hidden shapes and those with fewer than two points count as unavailable, and toJson then
        // returns null.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String path) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // Pen settings live in params while editing; they are copied into superPath so they are
        // saved with the points.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(path);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        superPath.parseJson(json, filePath, version);
        // setPaint rebuilds the paints from the loaded pen settings before drawPath builds the
        // paths.
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Ellipse2 cp = new Ellipse2();
        // The constructor built paints from config defaults, so setPaint runs again after params
        // are copied to give the copy the source's pen.
        cp.setSuperPath(superPath.copy());
        cp.setDirtyRect(new RectF(rectF));
        cp.params = copyParams();
        cp.setPaint();
        cp.drawPath();
        cp.drawBorder();
        return cp;
    }

    private void drawPath() {
        // multiPath is rebuilt from scratch on every call, so removed parts such as the grid don't
        // linger.
        multiPath.clear();

        //绘制坐标
        drawAxis();
        multiPath.add(new MultiPath(axisPath, axisPaint));

        //绘制网格
        if (params.getPenStyle() == Paint.Style.FILL) {
            drawGrid();
            multiPath.add(new MultiPath(gridPath, gridPaint));
        }

        //绘制椭圆
        drawLine();
        multiPath.add(new MultiPath(linePath, linePaint));
        multiPath.add(new MultiPath(auxiliaryPath, auxiliaryPaint));

        setDirtyRect();
    }

    /** 绘制椭圆 */
    private void drawLine() {
        PointF first = superPath.get(0);
        PointF second = superPath.get(1);
        PointF third = superPath.get(2);
        PointF point = superPath.get(3);
        // Angle step in radians: 0 to 2π gives about 126 segments. The closing lineTo covers the
        // gap left when the last step falls short of 2π.
        float stepSizeRandian = 0.05f;
        float midX = (first.x + second.x) / 2;
        float midY = (first.y + second.y) / 2;
        float subY = (second.y - first.y) / 4;
        // offsetX is the focal offset. Since subX² = subY² + offsetX², third and its mirror at
        // third.x + 2·offsetX are the two foci.
        float offsetX = midX - third.x;
        float subX = (float) Math.sqrt(Math.pow(subY, 2)
                + (float) Math.pow(offsetX, 2));
        linePath.reset();
        double startX = midX + subX;
        double startY = midY;
        linePath.moveTo((float) startX, (float) startY);
        // 通过极坐标计算x，y坐标
        for (float p = 0; p <= 2 * Math.PI; p = p + stepSizeRandian) {
            float x = (float) (midX + subX * Math.cos(p));
            float y = (float) (midY + subY * Math.sin(p));
            linePath.lineTo(x, y);
        }
        linePath.lineTo((float) startX, (float) startY);
        // 三个可操作调节点
        linePath.addCircle(third.x, third.y, 3, Path.Direction.CW);
        linePath.addCircle(third.x + offsetX * 2, third.y, 3, Path.Direction.CW);
        linePath.addCircle(point.x, point.y, 3, Path.Direction.CW);
        // Dashed lines run from each focus to the point on the curve.
        auxiliaryPath.reset();
        auxiliaryPath.moveTo(third.x, third.y);
        auxiliaryPath.lineTo(point.x, point.y);
        auxiliaryPath.moveTo(third.x + offsetX * 2, third.y);
        auxiliaryPath.lineTo(point.x, point.y);
    }

    /** 绘制坐标 */
    private void drawAxis() {
        axisPath.reset();
        PointF first = superPath.get(0);
        PointF second = superPath.get(1);
        // top is the vertical centre and middle the horizontal centre, not edges.
        float left = first.x > second.x ? second.x : first.x;
        float top = (first.y > second.y ? second.y : first.y)
                + Math.abs(second.y - first.y) / 2;
        float right = first.x > second.x ? first.x : second.x;
        float middle = (first.x > second.x ? second.x : first.x)
                + Math.abs(first.x - second.x) / 2;
        float y1 = first.y > second.y ? second.y : first.y;
        float y2 = first.y > second.y ? first.y : second.y;
        // Length of the short ticks and arrow heads, from WkbCore.applyDimension(2).
        int size = (int) WkbCore.INSTANCE.applyDimension(2);
        // 判断是否需要画出X坐标轴
        float axisLength = Math.abs(right - left) / 2;
        if (axisLength < step) {
            axisPath.moveTo((left + right) / 2, top);
            axisPath.lineTo((left + right) / 2 + size, top);
        } else {
            axisPath.moveTo(left, top);
            axisPath.lineTo(right, top);
        }
        // 判断是否需要画出Y坐标轴
        float resultY = Math.abs(y2 - y1) / 2;
        if (resultY < step) {
            axisPath.moveTo(middle, top - size);
            axisPath.lineTo(middle, top);
        } else {
            axisPath.moveTo(middle, y1);
            axisPath.lineTo(middle, y2);
        }
        // 判断是否需要画出X轴上面的箭头
        if (!(axisLength < step)) {
            // Arrow head at the right end of the x axis.
            axisPath.moveTo(right, top);
            axisPath.lineTo(right - size * 2, top - size);
            axisPath.moveTo(right, top);
            axisPath.lineTo(right - size * 2, top + size);
        }
        // 判断是否需要画出Y轴上面的箭头
        if (!(resultY < step)) {
            // Arrow head at the smaller y, which is the top on the canvas, where y grows downward.
            axisPath.moveTo(middle, y1);
            axisPath.lineTo(middle - size, y1 + size * 2);
            axisPath.moveTo(middle, y1);
            axisPath.lineTo(middle + size, y1 + size * 2);
        }
    }

    /** 绘制网格线 */
    private void drawGrid() {
        // Assumes first is the top-left corner, as lineTo writes it. Lines start at the centre and
        // step outward both ways, stopping short of the edges. A 120 px square with a 26 px step
        // gets lines at 0, ±26 and ±52 px from centre on each axis.
        gridPath.reset();
        PointF first = superPath.get(0);
        PointF second = superPath.get(1);
        float midX = (first.x + second.x) / 2;
        float midY = (first.y + second.y) / 2;
        float stepY = midY;
        while (stepY > first.y) {
            gridPath.moveTo(first.x, stepY);
            gridPath.lineTo(second.x, stepY);
            stepY -= step;
        }
        stepY = midY;
        while (stepY < second.y) {
            gridPath.moveTo(first.x, stepY);
            gridPath.lineTo(second.x, stepY);
            stepY += step;
        }
        float stepX = midX;
        while (stepX > first.x) {
            gridPath.moveTo(stepX, first.y);
            gridPath.lineTo(stepX, second.y);
            stepX -= step;
        }
        stepX = midX;
        while (stepX < second.x) {
            gridPath.moveTo(stepX, first.y);
            gridPath.lineTo(stepX, second.y);
            stepX += step;
        }
    }

    @Override
    public void setDirtyRect() {
        super.setDirtyRect();
        // The dirty rect becomes the bounds of the axis path, widened to the curve, since the axis
        // covers the whole square only when both half-sides reach step.
        axisPath.computeBounds(rectF, true);
        RectF curveBounds = new RectF();
        // Exact bounds of the curve include the handle circles where the dashed lines end.
        linePath.computeBounds(curveBounds, true);
        rectF.union(curveBounds);
    }

    @Override
    protected void setPaint() {
        // Creates new Paint and Path objects on every call, dropping the earlier paths, so
        // drawPath must follow.
        float penwidth = params.getPenWidth();
        /** 椭圆轮廓画笔 */
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        linePaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penwidth));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setAlpha(255);
        linePath = new Path();
        /** 辅助画笔 */
        auxiliaryPaint = new Paint();
        auxiliaryPaint.setColor(params.getPenColor());
        auxiliaryPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penwidth));
        auxiliaryPaint.setStyle(Paint.Style.STROKE);
        auxiliaryPaint.setStrokeJoin(Paint.Join.ROUND);
        auxiliaryPaint.setStrokeCap(Paint.Cap.ROUND);
        auxiliaryPaint.setAntiAlias(true);
        auxiliaryPaint.setDither(true);
        auxiliaryPaint.setAlpha(155);
        // Dashes and gaps are both scaled penWidth + 5, and phase 1 shifts the pattern start by
        // one pixel.
        float dashwidth = WkbCore.INSTANCE.applyDimension(penwidth + 5);
        DashPathEffect effects = new DashPathEffect(new float[]{dashwidth, dashwidth, dashwidth, dashwidth}, 1);
        auxiliaryPaint.setPathEffect(effects);
        auxiliaryPath = new Path();
        /** 坐标轴画笔 */
        axisPaint = new Paint();
        // The axes use a fixed grey, independent of pen colour, at 2 raw pixels wide.
        axisPaint.setColor(Color
                .argb(axisPaintAlpha, 30, 30, 30));
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPath = new Path();
        /** 网格画笔 */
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
