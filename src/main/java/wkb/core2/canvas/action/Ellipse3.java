/*
 * Draws an ellipse inside a square chosen by a drag, together with centre axes, an optional grid,
 * two foci, and a point on the curve joined to both foci by dashed lines. moveTo starts the drag.
 * lineTo rebuilds four points in superPath: two square corners, the upper focus, and a point on
 * the curve. pointsTranslate(int, float, float) later moves the focus or the curve point while
 * keeping both on the ellipse equation. drawPath turns these points into axis, grid, outline and
 * dashed paths held in multiPath, then recomputes the dirty rectangle. setPaint replaces every
 * Path object, so drawPath must run after it.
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

public class Ellipse3 extends BaseShape {
    private Paint linePaint;
    private Paint auxiliaryPaint;
    private Paint axisPaint;
    private Paint gridPaint;
    private Path linePath;
    private Path auxiliaryPath;
    private Path axisPath;
    private Path gridPath;
    /**
     * Alpha values out of 255 for the axis and grid colours built in setPaint; the grid (150) is
     * more opaque than the axes (100).
     */
    private int axisPaintAlpha = 100;
    private int gridPaintAlpha = 150;
    /**
     * Spacing in pixels (26 dp) between grid lines; it is also the half-width or half-height below
     * which drawAxis draws only a short stub instead of a full axis with an arrow.
     */
    private float step;
    /**
     * Anchor of the current drag, set by moveTo and read by every lineTo.
     */
    private float startTouchX;
    private float startTouchY;

    /**
     * 构造方法
     */
    public Ellipse3() {
        super();
        actionType = ActionType.ELLIPSE3;
        superPath.setActionType(actionType);
        step = DisplayUtil.dip2px(26);
        multiPath = new ArrayList<>();
        // FILL does not fill the ellipse, whose paint is always a stroke; drawPath only uses it to
        // decide whether to add the grid layer.
        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        params.setRotatable(false);
        params.setErasable(false);
        setPaint();
    }

    /**
     * 开始绘制时的相关操作
     *
     * @param touchX 水平方向点击坐标
     * @param touchY 竖直方向点击坐标
     */
    @Override
    public void moveTo(float touchX, float touchY) {
        drawing = true;
        // This single point lasts only until the first lineTo clears superPath; with one point,
        // isAvailable reports false.
        superPath.add(new PointF(touchX, touchY));
        startTouchX = touchX;
        startTouchY = touchY;
    }

    /**
     * 跟随手指动态绘制图形
     *
     * @param touchX 水平方向点击坐标
     * @param touchY 竖直方向点击坐标
     */
    @Override
    public void lineTo(float touchX, float touchY) {
        float x = startTouchX;
        float y = startTouchY;
        // Only the horizontal drag distance sets the size: pointThreeX is a y value, the bottom of
        // a square whose side equals the width. For example, start (100,100) and touch (220,150)
        // give side 120 and bottom 100 + 120 = 220.
        float pointThreeX = startTouchY + touchX - startTouchX;
        float pointThreeY = touchY - startTouchY;
        // A leftward drag swaps the ends, so x is always the left edge and touchX the right, and
        // the side stays positive.
        if (touchX - startTouchX < 0) {
            pointThreeX = startTouchY + startTouchX - touchX;
            x = touchX;
            touchX = startTouchX;
        }
        // An upward drag puts the top at the touch y; otherwise the top stays at the start y and
        // the finger's vertical position only picks the branch.
        if (pointThreeY < 0) {
            pointThreeX = touchY + touchX - x;
        } else {
            touchY = y;
        }
        // superPath becomes: 0 top-left corner, 1 bottom-right corner, 2 upper focus, 3 point on
        // the ellipse; drawLine and pointsTranslate read these indices.
        superPath.clear();
        superPath.add(new PointF(x, touchY));
        superPath.add(new PointF(touchX, pointThreeX));

        // 添加轴点
        float centreX = (x + touchX) / 2;
        float centreY = (touchY + pointThreeX) / 2;
        float difX = (touchX - x) / 4;
        // With a = side/4 as the horizontal semi-axis and b = side/3 as the vertical one, ry =
        // sqrt(b² − a²) is the focal distance and is real for any side. For side 120: a = 30, b =
        // 40, ry = sqrt(1600 − 900) ≈ 26.46, so the focus sits at y ≈ 133.54 above the centre at
        // 160.
        float ry = (float) Math.sqrt(Math.pow((pointThreeX - touchY) / 3, 2) - Math.pow(difX, 2));

        superPath.add(new PointF(centreX, centreY - ry));
        // The curve point starts at the right end of the horizontal axis, (190,160) in the
        // example.
        superPath.add(new PointF(centreX + difX, centreY));
        // 绘制图形
        drawPath();
    }

    /**
     * 绘制闭合时的处理
     *
     * @param touchX 水平方向点击坐标
     * @param touchY 竖直方向点击坐标
     */
    @Override
    public void lineEnd(float touchX, float touchY) {
        // Only ends the drag; the points from the last lineTo are kept unchanged.
        drawing = false;
    }

    /**
     * 矩阵变换后重新绘制
     *
     * @param matrix 对应变换矩阵
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not read; the paths are just rebuilt from the points as they stand.
        drawPath();
    }

    /**
     * 单个点的转换,用来修改对应的点
     *
     * @param index  点的索引
     * @param x      点修改后的横坐标
     * @param y      竖直方向的偏移量
     */
    @Override
    public void pointsTranslate(int index, float x, float y) {

        // 椭圆轴点
        PointF originPoint = superPath.get(0);
        // index is not read. An x of exactly zero means y moves the focus; any other x is taken as
        // the finger's horizontal position, and y then moves the curve point.
        PointF widthPoint = superPath.get(1);
        PointF oval = superPath.get(2);
        PointF radiPoint = superPath.get(3);

        float centreX = (originPoint.x + widthPoint.x) / 2;
        float centreY = (originPoint.y + widthPoint.y) / 2;

        // rx stays a quarter of the square's width and ry is the focus's distance above the
        // centre, so ovalY = sqrt(rx² + ry²) is the vertical semi-axis.
        float rx = (widthPoint.x - originPoint.x) / 4;
        float ry = centreY - oval.y;

        // 计算出椭圆上的点
        float ovalY = (float) Math.sqrt(Math.pow(rx, 2) + (float) Math.pow(ry, 2));

        // x为0时调整纵轴控制点
        if (x == 0) {

            //起始点上下坐标固定,中间你可以拉长
            if (oval.y + y > superPath.get(0).y && oval.y + y < superPath.get(1).y) {
                // The focus moves only while it stays strictly between the square's top and
                // bottom, and the vertical semi-axis follows. For example, moving it from 133.54
                // to 123.54 gives ovalY = sqrt(900 + 36.46²) ≈ 47.22.
                oval.y += y;
                ovalY = (float) Math.sqrt(Math.pow(rx, 2) + Math.pow(centreY - oval.y, 2));
            }

            // 根据椭圆标准方程，x轴变化后y点对应的数值
            float operatiSideY = (float) (1 - (Math.pow((Math.abs(centreX - radiPoint.x)), 2) / Math.pow(rx, 2)));
            // Clamping at zero keeps the square root defined if the horizontal offset ever exceeds
            // rx.
            if (operatiSideY < 0) {
                operatiSideY = 0;
            }

            // 对应椭圆上的点
            if (radiPoint.y < centreY) {
                // The curve point keeps its x and its side of the centre, and gets the y that puts
                // it back on the resized ellipse; at the axis end (offset equal to rx) the factor
                // is 0, so it lands on centreY.
                radiPoint.y = centreY - (float) Math.sqrt((operatiSideY * Math.pow(ovalY, 2)));
            } else {
                radiPoint.y = centreY + (float) Math.sqrt((operatiSideY * Math.pow(ovalY, 2)));
            }
        } else {
            // 在y的点运动范围内
            if (radiPoint.y + y > centreY - ovalY && radiPoint.y + y < centreY + ovalY) {
                // After the vertical move, x is recomputed from the ellipse equation so the point
                // stays on the curve.
                radiPoint.y += y;
                // 根据椭圆标准方程，y轴变化后x点对应的数值
                float operatiSideX = (float) (1 - Math.pow(Math.abs((centreY - radiPoint.y)), 2)
                        / Math.pow(ovalY, 2));
                if (operatiSideX < 0) {
                    operatiSideX = 0;
                }
                // 对应椭圆上的点
                if (x < centreX) {
                    // The passed x only picks the left or right half. For example, with centre
                    // (160,160), rx 30 and ovalY 40, moving from y 160 by 20 gives y 180, a factor
                    // of 1 − 400/1600 = 0.75, and x = 160 + sqrt(0.75·900) ≈ 185.98 when x ≥ 160.
                    radiPoint.x = centreX - (float) Math.sqrt(operatiSideX * Math.pow(rx, 2));
                } else {
                    radiPoint.x = centreX + (float) Math.sqrt(operatiSideX * Math.pow(rx, 2));
                }
            }
        }
        drawPath();
    }

    /**
     * 判断图形是否可用(没有图形不可用)
     *
     * @return 图形是否可用的标识
     */
    @Override
    public boolean isAvailable() {
        // Needs visibility and at least two points; a tap with no move leaves only the point from
        // moveTo.
        return !(!params.isVisible() || superPath.size() < 2);
    }

    /**
     * 导出为JSON格式数据
     *
     * @param srcDir 保存图片的目录
     * @return JSON数据
     */
    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) return null;
        // Pen settings live in params while editing and are copied onto superPath here, because
        // superPath is what gets serialised.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    /**
     * 解析JSON
     *
     * @param object   需要解析的JSON对象
     * @param filePath 该json 对应的文件的路径
     * @param version  数据格式的版本
     * @throws Exception 数据解析异常,由调用者处理
     */
    @Override
    public void parseJson(JSONObject object, String filePath, String version) throws Exception {
        superPath.parseJson(object, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        // setPaint must precede drawPath: it replaces all four Path objects, so drawing first
        // would leave the new paths empty.
        setPaint();
        drawPath();
    }

    /**
     * 拷贝当前对象，并将其返回
     *
     * @return 当前对象的深度拷贝
     */
    @Override
    public BaseAction copy() {
        // The new action starts from config defaults. Its points, dirty rectangle and params are
        // then overwritten, and setPaint runs again so the paints follow the copied params rather
        // than the config.
        Ellipse3 action = new Ellipse3();
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    /**
     * 进行椭圆的绘制
     */
    // 将线添加到多层path
    private void drawPath() {
        // Layers are rebuilt from scratch on every call, in this order: axes, the grid for FILL
        // only, the outline with its marker circles, and the dashed focal lines.
        multiPath.clear();
        drawAxis();
        multiPath.add(new MultiPath(axisPath, axisPaint));
        if (params.getPenStyle() == Paint.Style.FILL) {
            drawGrid();
            multiPath.add(new MultiPath(gridPath, gridPaint));
        }
        drawLine();
        multiPath.add(new MultiPath(linePath, linePaint));
        multiPath.add(new MultiPath(auxiliaryPath, auxiliaryPaint));
        // Bounds come last because setDirtyRect reads the paths just rebuilt.
        setDirtyRect();
    }

    // 绘制椭圆线
    private void drawLine() {

        PointF originPoint = superPath.get(0);
        PointF widthPoint = superPath.get(1);
        PointF oval = superPath.get(2);
        PointF radiPoint = superPath.get(3);

        float centreX = (originPoint.x + widthPoint.x) / 2;
        float centreY = (originPoint.y + widthPoint.y) / 2;

        float rx = (widthPoint.x - originPoint.x) / 4;
        float ry = centreY - oval.y;

        // Because ovalY² = rx² + ry², the points at centreY ± ry are the foci, and the ellipse is
        // taller than wide whenever ry is non-zero.
        float ovalY = (float) Math.sqrt(Math.pow(rx, 2) + (float) Math.pow(ry, 2));
        linePath.reset();
        // 设置线路径起使位置，角度为0度的点
        linePath.moveTo(centreX + rx, centreY);
        // Samples every 0.05 rad. The last sample falls near 6.25 rad, short of 2π, so the
        // explicit lineTo after the loop closes the outline.
        for (float angle = 0; angle <= 2 * Math.PI; angle += 0.05F) {
            // 取线路径各个点
            float x = (float) (centreX + (rx * Math.cos(angle)));
            float y = (float) (centreY + (ovalY * Math.sin(angle)));
            // 设置线目标点
            linePath.lineTo(x, y);
        }
        // 回到原点
        linePath.lineTo(centreX + rx, centreY);

        // Radius-3 circles mark the upper focus, its mirror below the centre (the lower focus),
        // and the curve point.
        linePath.addCircle(oval.x, oval.y, 3, Path.Direction.CW);
        linePath.addCircle(oval.x, oval.y + 2 * ry, 3, Path.Direction.CW);
        linePath.addCircle(radiPoint.x, radiPoint.y, 3, Path.Direction.CW);

        // 辅助线
        auxiliaryPath.reset();
        // 配置控制点辅助线
        auxiliaryPath.moveTo(oval.x, oval.y);
        // Dashed lines join each focus to the curve point: the two focal radii, whose lengths sum
        // to 2·ovalY.
        auxiliaryPath.lineTo(radiPoint.x, radiPoint.y);
        auxiliaryPath.moveTo(oval.x, oval.y + 2 * ry);
        auxiliaryPath.lineTo(radiPoint.x, radiPoint.y);
    }

    // 绘制椭圆中轴线
    private void drawAxis() {
        axisPath.reset();
        PointF pointA = superPath.get(0);
        PointF pointB = superPath.get(1);

        // bottom holds the smaller y and top the smaller x, so middleX and middleY are the centre
        // of the rectangle spanned by points 0 and 1 in either order.
        float left = pointA.x > pointB.x ? pointB.x : pointA.x;
        float bottom = pointA.y > pointB.y ? pointB.y : pointA.y;
        float middleY = (Math.abs(pointB.y - pointA.y)) / 2 + bottom;
        float right = pointA.x > pointB.x ? pointA.x : pointB.x;
        float top = pointA.x > pointB.x ? pointB.x : pointA.x;
        float middleX = (Math.abs(pointA.x - pointB.x)) / 2 + top;
        float minY = pointA.y > pointB.y ? pointB.y : pointA.y;
        float maxY = pointA.y > pointB.y ? pointA.y : pointB.y;
        // lineLen is applyDimension(2) truncated to whole pixels; it sizes both the stubs and the
        // arrow heads.
        int lineLen = (int) (WkbCore.INSTANCE.applyDimension(2));
        float halfHeight = (maxY - minY) / 2;
        float halfWidth = (right - left) / 2;
        // If the half-width is under step, only a stub lineLen long, right of the centre, is
        // drawn. With step at 26 px, a 40 px wide square gets the stub and a 120 px one gets the
        // full axis.
        if (halfWidth < step) {
            axisPath.moveTo((left + right) / 2, middleY);
            axisPath.lineTo((left + right) / 2 + lineLen, middleY);
        } else {
            axisPath.moveTo(left, middleY);
            axisPath.lineTo(right, middleY);
        }
        // The vertical stub runs from the centre towards smaller y.
        if (halfHeight < step) {
            axisPath.moveTo(middleX, middleY - lineLen);
            axisPath.lineTo(middleX, middleY);
        } else {
            axisPath.moveTo(middleX, minY);
            axisPath.lineTo(middleX, maxY);
        }
        // Arrow heads go only on full axes: at the right end for x and the smaller-y end for y.
        // Each is two strokes reaching 2·lineLen back along the axis and lineLen to either side.
        if (!(halfWidth < step)) {
            // x轴方向箭头
            axisPath.moveTo(right, middleY);
            axisPath.lineTo(right - lineLen * 2, middleY - lineLen);
            axisPath.moveTo(right, middleY);
            axisPath.lineTo(right - lineLen * 2, middleY + lineLen);
        }
        if (!(halfHeight < step)) {
            // y轴方向箭头
            axisPath.moveTo(middleX, minY);
            axisPath.lineTo(middleX - lineLen, minY + 2 * lineLen);
            axisPath.moveTo(middleX, minY);
            axisPath.lineTo(middleX + lineLen, minY + 2 * lineLen);
        }
    }

    // 绘制椭圆网格
    private void drawGrid() {
        gridPath.reset();

        // Assumes point 0 is top-left and point 1 bottom-right, as lineTo stores them; otherwise
        // the loops draw nothing in that direction.
        PointF pointA = superPath.get(0);
        PointF pointB = superPath.get(1);
        float middleX = (pointA.x + pointB.x) / 2;
        float middleY = (pointA.y + pointB.y) / 2;

        // Lines are laid out from the centre outwards so the grid lines up with the axes, and both
        // loops add the centre line. For example, span 100..220 with step 26 gives rows at 160,
        // 134, 108 and 160, 186, 212.
        float tempY = middleY;
        while (tempY > pointA.y) {
            gridPath.moveTo(pointA.x, tempY);
            gridPath.lineTo(pointB.x, tempY);
            tempY -= step;
        }
        while (middleY < pointB.y) {
            gridPath.moveTo(pointA.x, middleY);
            gridPath.lineTo(pointB.x, middleY);
            middleY += step;
        }

        float tempX = middleX;
        while (tempX > pointA.x) {
            gridPath.moveTo(tempX, pointA.y);
            gridPath.lineTo(tempX, pointB.y);
            tempX -= step;
        }
        while (middleX < pointB.x) {
            gridPath.moveTo(middleX, pointA.y);
            gridPath.lineTo(middleX, pointB.y);
            middleX += step;
        }
    }

    /**
     * 设置脏区域, 传递控制点至外层
     */
    @Override
    public void setDirtyRect() {
        // Must follow drawAxis and drawLine, since the bounds are read from those paths.
        super.setDirtyRect();
        // rectF is set to the axis bounds, widened to cover the ellipse and its dashed lines.
        axisPath.computeBounds(rectF, true);
        RectF pathBounds = new RectF();
        linePath.computeBounds(pathBounds, true);
        rectF.union(pathBounds);
        auxiliaryPath.computeBounds(pathBounds, true);
        rectF.union(pathBounds);
    }

    /**
     * 设置画笔属性
     */
    @Override
    protected void setPaint() {

        float penWidth = params.getPenWidth();
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        // The outline width is the pen width passed through applyDimension; the axis and grid
        // paints below use fixed raw pixel widths.
        linePaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penWidth));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setAlpha(255);

        // Each call creates fresh Paths and drops any geometry built earlier, so a drawPath has to
        // follow.
        linePath = new Path();

        auxiliaryPaint = new Paint();
        auxiliaryPaint.setColor(params.getPenColor());
        // 设置画笔的宽
        auxiliaryPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penWidth));
        // 画笔重笔
        auxiliaryPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔 笔触类型
        auxiliaryPaint.setStrokeJoin(Paint.Join.ROUND);
        // 设置画笔 笔触类型
        auxiliaryPaint.setStrokeCap(Paint.Cap.ROUND);
        // 防锯齿
        auxiliaryPaint.setAntiAlias(true);
        // 防抖动
        auxiliaryPaint.setDither(true);
        // Alpha 155 of 255, against 255 for the outline.
        auxiliaryPaint.setAlpha(155);
        // 虚线
        float pattern = WkbCore.INSTANCE.applyDimension(penWidth + 5);
        // Dash and gap both equal applyDimension(penWidth + 5), so they grow with the pen; the
        // phase offset is 1.
        DashPathEffect effect = new DashPathEffect(new float[]{pattern, pattern, pattern, pattern}, 1);
        auxiliaryPaint.setPathEffect(effect);
        auxiliaryPath = new Path();

        axisPaint = new Paint();
        axisPaint.setColor(Color.argb(axisPaintAlpha, 30, 30, 30));
        // 画笔宽度
        axisPaint.setStrokeWidth(2);
        // 画笔风格
        axisPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔 笔触类型
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        // 设置画笔 笔触类型
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        // 抗锯齿
        axisPaint.setAntiAlias(true);
        // 防抖动
        axisPaint.setDither(true);
        axisPath = new Path();

        gridPaint = new Paint();
        gridPaint.setColor(Color.argb(gridPaintAlpha, 50, 50, 50));
        // 画笔宽度
        gridPaint.setStrokeWidth(1);
        // 画笔风格
        gridPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔 笔触类型
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        // 设置画笔 笔触类型
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        // 抗锯齿
        gridPaint.setAntiAlias(true);
        // 防抖动
        gridPaint.setDither(true);
        gridPath = new Path();
    }

    /**
     * Does nothing for this shape.
     */
    @Override
    public void restitute(Matrix matrix) {

    }
}
