/*
 * Draws a parabola demo inside a square box that the user drags out: an axis, an optional step
 * grid, the curve, a dashed horizontal line, and a dashed broken line that runs from the top point
 * to a point on the curve and then down to that line. After a drag, superPath holds four points:
 * the box's top-left corner, its bottom-right corner, the top point above the box centre, and the
 * point on the curve. Every geometry method reads them by these indexes. moveTo stores the press,
 * lineTo rebuilds the four points, and pointsTranslate slides one of the movable points; each then
 * rebuilds the paths through drawPath. setPaint creates fresh Path objects, so drawPath must run
 * after it.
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

/**
 * 抛物线画笔动作类，绘制与修正抛物线的移动
 */
public class Parabola2 extends BaseShape {
    /** 轴的画笔 */
    private Paint axisPaint;
    /** 网格画笔 */
    private Paint gridPaint;
    /** 主体曲线画笔 */
    private Paint linePaint;
    /** 标准线画笔 */
    private Paint normalPaint;
    /** 辅助线画笔 */
    private Paint auxiliaryPaint;

    /** 轴的路径 */
    private Path axisPath;
    /** 网格路径 */
    private Path gridPath;
    /** 主体曲线路径 */
    private Path linePath;
    /** 标准线路径 */
    private Path normalPath;
    /** 辅助线路径 */
    private Path auxiliaryPath;

    /** 轴的透明度 **/
    private int axisPaintAlpha = 100;
    /** 网格透明度 **/
    private int gridPaintAlpha = 150;

    /** 步长 */
    private float step;
    
    /** 起点的X坐标 */
    private float startTouchX;
    /** 起点的Y坐标 */
    private float startTouchY;

    /**
     * 构造函数
     */
    public Parabola2() {
        this.actionType = ActionType.PARABOLA2;
        this.superPath.setActionType(this.actionType);

        // step is the shape's unit: the grid spacing, the least half size for a full axis, the
        // first top-point offset (two steps) and the scale of the curve formula.
        this.step = DisplayUtil.dip2px(26.0F);

        this.multiPath = new ArrayList<>();

        // Here FILL fills nothing; drawPath only uses it to decide whether the grid is drawn.
        Paint.Style style = (config.getShapeFill(this.actionType) ? Paint.Style.FILL : Paint.Style.STROKE);
        this.params.setPenColor(config.getPenColor(this.actionType));
        this.params.setPenWidth(config.getPenWidth(this.actionType));
        this.params.setPenStyle(style);
        this.params.setRotatable(false);
        this.params.setErasable(false);

        this.setPaint();
    }

    /**
     * 起点
     */
    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        // The press is kept as one point, so a tap with no drag leaves a single entry, which
        // isAvailable rejects; lineTo clears it.
        superPath.add(new PointF(x, y));
        this.startTouchX = x;
        this.startTouchY = y;
    }

    /**
     * 结束点
     */
    @Override
    public void lineTo(float x, float y) {
        // Builds a square whose side is the horizontal drag distance, with (x1,y1) at its top-left
        // and (x2,y2) at its bottom-right. The vertical drag only picks whether the square hangs
        // below the press or ends at the press. E.g. press (100,100) and finger (160,130) give
        // x1=100, x2=160, y2=160, then y1=100; finger (160,80) instead gives y1=80, y2=140.
        float x1 = startTouchX;
        float y1 = y;
        float x2 = x;
        float y2 = startTouchY + x - startTouchX;

        // Dragging left swaps the x ends so x1 <= x2 holds, which the loops in drawGrid and
        // drawLine rely on.
        if (x - startTouchX < 0) {
            y2 = startTouchY + startTouchX - x;
            x1 = x;
            x2 = startTouchX;
        }
        // On an upward drag, the square's top is the finger's y and y2 is recomputed one side
        // below it; otherwise the top is the press y and y2 stays as first computed.
        if (y - startTouchY < 0) {
            y2 = y + x2 - x1;
        } else {
            y1 = startTouchY;
        }
        // 先把数组清空
        this.superPath.clear();
        // 按顺序添加 物体的左右点
        this.superPath.add(new PointF(x1, y1));
        this.superPath.add(new PointF(x2, y2));
        // 第三点为抛物线顶点
        this.superPath.add(new PointF((x1 + x2) / 2, (y1 + y2) / 2 - this.step * 2));
        // 原始点：第四点是镜像水平点
        this.superPath.add(new PointF((x1 + x2) / 2, (y1 + y2) / 2));
        // The top point starts two steps above the centre and the curve point sits on the centre,
        // so the first dashed broken line is a vertical line through the centre.
        this.drawPath();
    }

    /**
     * 结束绘制
     */
    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    /**
     * 应用矩阵变换
     * 
     * @param matrix
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not used; the paths are rebuilt only from the points already in superPath.
        this.drawPath();
    }

    /**
     * 点的移动
     * 
     * @param index
     * @param x
     * @param y
     */
    @Override
    public void pointsTranslate(int index, float x, float y) {
        // 定义左右和顶点的值
        PointF left = this.superPath.get(0);
        // index is ignored. A move with x equal to 0 moves the top point vertically; one with y
        // equal to 0 moves the curve point horizontally. A move with both deltas non-zero keeps
        // both positions and only recomputes the curve point's y.
        PointF right = this.superPath.get(1);
        PointF center = new PointF((left.x + right.x) / 2, (left.y + right.y) / 2);
        PointF top = this.superPath.get(2);
        // 镜像图原始点
        PointF mirror = this.superPath.get(3);

        // 定值：计算K值
        float k = (center.y - top.y) * 2 / step;

        // toX holds the candidate top-point y and toY the candidate curve-point x.
        float toX = top.y;
        float toY = mirror.x;

        if (x == 0) {
            toX = top.y + y;
        } else if (y == 0) {
            toY = mirror.x + x;
        }
        // k is recomputed from the candidate top point, so the value set just above is always
        // replaced; k is twice the centre-to-top distance measured in steps.
        k = (center.y - toX) * 2 / step;

        // The curve point's y uses the same formula as drawLine, so it stays on the redrawn curve.
        // E.g. centre (200,200), top y 148, step 26 give k = 4; with the curve point at x 226, A =
        // 0.5 and Y = 200 - 0.125*26 = 196.75.
        double A = Math.pow((toY - center.x) / step, 2) / 2;

        float Y = center.y - (float) (A / k) * step;

        // A move is dropped if, in its direction of travel, it would take the curve point past the
        // box's left or right edge or the top point past its top or bottom; a point at an edge can
        // still move back inward.
        if (toY >= right.x && x > 0 || toY <= left.x && x < 0 || toX <= left.y && y < 0 || toX >= right.y && y > 0) {
            // 到达极限值的极限值不动 和不符合规定的不动
        } else {
            top.y = toX;
            mirror.x = toY;
            mirror.y = Y;
        }

        this.drawPath();
    }

    /**
     * 判断图形是否有效，通过这个方法来屏蔽掉那些无效的图形
     * 
     * @return
     */
    @Override
    public boolean isAvailable() {
        // A bare press leaves one point and fails; every lineTo leaves the four points drawPath
        // reads.
        return params.isVisible() && superPath.size() >= 2;
    }

    /**
     * 输出json值
     * 
     * @return
     * @throws Exception
     */
    @Override
    public JSONObject toJson(String path) throws Exception {
        if (!this.isAvailable()) {
            // 当这个图形被删掉或者不合法，那么就不输出
            return null;
        }

        // Pen settings are copied into superPath first so the saved record carries the current
        // colour, width and style.
        this.superPath.setPenColor(this.params.getPenColor());
        this.superPath.setPenWidth(this.params.getPenWidth());
        this.superPath.setPenStyle(this.params.getPenStyle());

        return this.superPath.toJson(path);
    }

    /**
     * 解析json值并构建路径
     * 
     * @param jsonObject
     * @param filePath
     * @param version
     * @throws Exception
     */
    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        this.superPath.parseJson(jsonObject, filePath, version);

        this.params.setPenColor(this.superPath.getPenColor());
        this.params.setPenWidth(this.superPath.getPenWidth());
        this.params.setPenStyle(this.superPath.getPenStyle());

        // setPaint runs before drawPath because it replaces the Path objects that drawPath fills
        // and lists.
        this.setPaint();
        this.drawPath();
    }

    /**
     * 复制当前动作
     */
    @Override
    public BaseAction copy() {
        Parabola2 copyAction = new Parabola2();
        copyAction.setSuperPath(this.superPath.copy());
        copyAction.setDirtyRect(new RectF(this.rectF));
        // The params replace the constructor's config defaults, so the paints are rebuilt after
        // them; drawPath then recomputes the dirty rect set above.
        copyAction.params = this.copyParams();

        copyAction.setPaint();
        copyAction.drawPath();
        copyAction.drawBorder();

        return copyAction;
    }

    /**
     * 绘制抛物线的路径
     */
    private void drawPath() {
        // The list is rebuilt on every call, pairing each path with its paint in the order added;
        // the grid entry is present only in FILL style.
        multiPath.clear();

        this.drawAxis();
        multiPath.add(new MultiPath(this.axisPath, this.axisPaint));

        if (this.params.getPenStyle() == Paint.Style.FILL) {
            this.drawGrid();
            multiPath.add(new MultiPath(this.gridPath, this.gridPaint));
        }

        this.drawLine();
        multiPath.add(new MultiPath(this.linePath, this.linePaint));
        multiPath.add(new MultiPath(this.normalPath, this.normalPaint));
        multiPath.add(new MultiPath(this.auxiliaryPath, this.auxiliaryPaint));

        this.setDirtyRect();
    }

    /**
     * 画抛物线方法
     */
    private void drawLine() {
        // 定义左右和顶点的值
        PointF left = this.superPath.get(0);
        PointF right = this.superPath.get(1);
        PointF top = this.superPath.get(2);
        PointF mir = this.superPath.get(3);

        // The curve is y = centre.y - (dx/step)^2 / (2k) * step, with dx measured from the box
        // centre, so its vertex is the centre. With p = centre.y - top.y this equals centre.y -
        // dx^2/(4p). The top point is then the focus and the dashed line at centre.y + p is the
        // directrix: each curve point is as far from one as from the other, as the broken
        // auxiliary line shows.
        PointF center = new PointF((left.x + right.x) / 2, (left.y + right.y) / 2);

        this.normalPath.reset();
        this.normalPath.moveTo(left.x, center.y + (center.y - top.y));
        this.normalPath.lineTo(right.x, center.y + (center.y - top.y));

        this.auxiliaryPath.reset();
        this.auxiliaryPath.moveTo(top.x, top.y);
        this.auxiliaryPath.lineTo(mir.x, mir.y);
        this.auxiliaryPath.lineTo(mir.x, center.y + (center.y - top.y));

        this.linePath.reset();
        // A small circle marking the top point is added to the curve path.
        this.linePath.addCircle(top.x, top.y, 3, Path.Direction.CW);

        boolean first = true;

        float startX = left.x;
        float endX = right.x;

        float centerX = center.x;
        float centerY = center.y;

        float k = (center.y - top.y) * 2 / step;

        // Samples one pixel apart across the box width, joining the kept samples into a single
        // polyline.
        while (startX <= endX) {
            float dX = (startX - centerX) / step;
            float A = (float) (Math.pow(dX, 2) / 2 / k);

            startX += 1;

            // k is 0 when the top point lies on the centre line, which makes A infinite or NaN;
            // those samples are skipped.
            if (Float.isInfinite(A) || Float.isNaN(A)) {
                // 除零错处理
                continue;
            }

            float X = dX * step + centerX;
            float Y = centerY - A * step;

            // Samples above or below the box are dropped; the kept part of a parabola is one
            // unbroken run around the vertex, so a single moveTo is enough.
            if (Y < left.y || Y > right.y) {
                // 越界处理
                continue;
            }

            if (first) {
                this.linePath.moveTo(X, Y);
                first = false;
            } else {
                this.linePath.lineTo(X, Y);
            }

        }
    }

    /**
     * 绘制轴路径
     */
    private void drawAxis() {
        this.axisPath.reset();

        PointF left = this.superPath.get(0);
        PointF right = this.superPath.get(1);

        // cX and dX are the box's least and greatest x, eX and eY its least and greatest y, cY its
        // middle y and dY its middle x; the two axes cross at the box centre.
        float cX = left.x > right.x ? right.x : left.x;
        float cY = left.y > right.y ? right.y : left.y;

        cY += Math.abs(right.y - left.y) / 2;

        float dX = left.x > right.x ? left.x : right.x;
        float dY = left.x > right.x ? right.x : left.x;

        dY += Math.abs(left.x - right.x) / 2;

        float eX = left.y > right.y ? right.y : left.y;
        float eY = left.y > right.y ? left.y : right.y;

        // l is the tick and arrowhead size, a length of 2 converted by the core.
        int l = (int) WkbCore.INSTANCE.applyDimension(2);
        float th = Math.abs(eY - eX) / 2;
        float tw = Math.abs(dX - cX) / 2;

        // If half the box width is under one step, the horizontal axis shrinks to a tick of length
        // l with no arrowhead; the vertical axis follows the same rule using half the height.
        if (tw < step) {
            this.axisPath.moveTo((cX + dX) / 2, cY);
            this.axisPath.lineTo((cX + dX) / 2 + l, cY);
        } else {
            this.axisPath.moveTo(cX, cY);
            this.axisPath.lineTo(dX, cY);
        }

        if (th < step) {
            this.axisPath.moveTo(dY, cY - l);
            this.axisPath.lineTo(dY, cY);
        } else {
            this.axisPath.moveTo(dY, eX);
            this.axisPath.lineTo(dY, eY);
        }

        // Arrowheads mark the right end of the horizontal axis and the top end of the vertical
        // axis; each is 2l long and 2l wide.
        if (!(tw < step)) {
            this.axisPath.moveTo(dX, cY);
            this.axisPath.lineTo(dX - l * 2, cY - l);

            this.axisPath.moveTo(dX, cY);
            this.axisPath.lineTo(dX - l * 2, cY + l);
        }

        if (!(th < step)) {
            this.axisPath.moveTo(dY, eX);
            this.axisPath.lineTo(dY - l, eX + l * 2);

            this.axisPath.moveTo(dY, eX);
            this.axisPath.lineTo(dY + l, eX + l * 2);
        }

    }

    /**
     * 画网格路径
     */
    private void drawGrid() {
        // Lines are placed outward from the centre one step apart, so the middle lines fall on the
        // axes; the centre row and column are each added twice, once by each loop of a pair.
        this.gridPath.reset();

        PointF left = this.superPath.get(0);
        PointF right = this.superPath.get(1);

        float cX = (left.x + right.x) / 2;
        float cY = (left.y + right.y) / 2;

        float dX = cX;
        float dY = cY;

        // The loops assume index 0 is the top-left corner and index 1 the bottom-right; if
        // swapped, they draw nothing.
        while (cY > left.y) {
            this.gridPath.moveTo(left.x, cY);
            this.gridPath.lineTo(right.x, cY);

            cY -= step;
        }

        while (dY < right.y) {
            this.gridPath.moveTo(left.x, dY);
            this.gridPath.lineTo(right.x, dY);

            dY += step;
        }

        while (cX > left.x) {
            this.gridPath.moveTo(cX, left.y);
            this.gridPath.lineTo(cX, right.y);

            cX -= step;
        }

        while (dX < right.x) {
            this.gridPath.moveTo(dX, left.y);
            this.gridPath.lineTo(dX, right.y);

            dX += step;
        }
    }

    /**
     * Nothing is restored; the points change only through lineTo, pointsTranslate and parseJson.
     */
    @Override
    public void restitute(Matrix matrix) {
    }

    /**
     * 设置脏矩形的区域，取轴路径与图形框的边界
     */
    @Override
    public void setDirtyRect() {
        // The base rect is overwritten at once by the axis bounds, then widened to the whole box,
        // since the axis spans the box only when both halves reach one step.
        super.setDirtyRect();

        this.axisPath.computeBounds(this.rectF, true);
        this.rectF.union(this.superPath.get(0).x, this.superPath.get(0).y, this.superPath.get(1).x, this.superPath.get(1).y);
    }

    /**
     * 设置画笔
     */
    @Override
    protected void setPaint() {
        // The curve and dashed strokes scale with the pen width through the core's conversion; the
        // axis and grid use fixed widths of 2 and 1.
        float sw = params.getPenWidth();

        // 绘制主曲线
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        linePaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(sw));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // setAlpha after setColor overrides the pen colour's own alpha, so the curve is opaque and
        // both dashed lines use 155.
        linePaint.setAlpha(255);
        // Every path is replaced here, so entries already in multiPath point at the old paths
        // until drawPath runs again.
        linePath = new Path();

        // 绘制标准线
        normalPaint = new Paint();
        normalPaint.setColor(params.getPenColor());
        normalPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(sw));
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeJoin(Paint.Join.ROUND);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setAlpha(155);
        // Dash and gap lengths grow with the pen width; e.g. width 3 gives equal intervals of 8
        // before conversion.
        float asize = WkbCore.INSTANCE.applyDimension(5 + sw);
        DashPathEffect effects = new DashPathEffect(new float[] { asize, asize, asize, asize }, 1);
        normalPaint.setPathEffect(effects);
        normalPath = new Path();

        // 绘制辅助线
        auxiliaryPaint = new Paint();
        auxiliaryPaint.setColor(params.getPenColor());
        auxiliaryPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(sw));
        auxiliaryPaint.setStyle(Paint.Style.STROKE);
        auxiliaryPaint.setStrokeJoin(Paint.Join.ROUND);
        auxiliaryPaint.setStrokeCap(Paint.Cap.ROUND);
        auxiliaryPaint.setAntiAlias(true);
        auxiliaryPaint.setDither(true);
        auxiliaryPaint.setAlpha(155);
        auxiliaryPaint.setPathEffect(effects);
        auxiliaryPath = new Path();

        // 绘制轴
        axisPaint = new Paint();
        // The axis and grid colours ignore the pen colour: fixed greys with the alpha fields
        // above.
        axisPaint.setColor(Color.argb(this.axisPaintAlpha, 30, 30, 30));
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPath = new Path();

        gridPaint = new Paint();
        gridPaint.setColor(Color.argb(this.gridPaintAlpha, 50, 50, 50));
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPath = new Path();
    }
}
