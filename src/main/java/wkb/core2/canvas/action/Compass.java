/*
 * Draws an on-canvas drawing compass (two legs, a grip and a hinge disc) and records the arc its
 * pencil leg sweeps. superPath holds the anchor data: index 0 is the pin, 1 the hinge, 2 the
 * pencil tip and 3 a pencil-leg corner. Together with index 0, radius and degree determine the
 * legs. Each change runs drawPath, which calls generatePoints to rebuild 13 helper points and
 * write indexes 1–3 back into superPath, then rebuilds the leg, grip, hinge, dashed radius and arc
 * paths into multiPath. Dragging handle 1 records tip positions into circlePoints; reset later
 * hands them to the linkage listener and clears them.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.ixrono.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;
import wkb.core2.listener.OnLinkageListener;

public class Compass extends BaseShape{
    private float startTouchX, startTouchY;
    /**
     * Leg length in pixels. The two legs and the pin-to-tip line form an isosceles triangle with
     * these sides, so radius must stay below 600 for the square root in generatePoints to be real.
     */
    private final float LEGSLENGTH = 300;
    /**
     * Width of each leg; a third of it (10) is the half-width of the grip rectangle.
     */
    private final float LEGSWIDTH = 30;
    private Path headPath;
    private Paint headPaint;
    private Path bodyPath;
    private Paint bodyPaint;
    private Path legsPath;
    private Paint legsPaint;
    private Path radiusPath;
    private Paint radiusPaint;
    private Path circlePath;
    private Paint circlePaint;
    private Paint textPaint;
    /**
     * Indexes 0, 2 and 6 start at the hinge and 5 is the pencil tip; 1–4 and 5–8 outline the two
     * legs, and 9–12 the grip.
     */
    private List<PointF> points; // 13个点. 1为圆心
    private float degree; //以圆心为中心旋转的角度
    private PointF center;
    /**
     * Distance from pin to pencil tip; zero means unset, and generatePoints then replaces it with
     * 100 (LEGSLENGTH / 3).
     */
    private float radius;
    /**
     * Dash and gap length of the radius line, and the divisor used for the radius label.
     */
    private float step = 8.86f;
    /**
     * True only while handle 1 is dragged; it gates updateCirclePoints so that only that drag
     * records arc points.
     */
    private boolean isDrawing = false;
    private OnLinkageListener onLinkageListener;

    public void setOnLinkageListener(OnLinkageListener listener) {
        onLinkageListener = listener;
    }

    /**
     * setPaint must run in the constructor because it creates every Path, and drawPath and reset
     * both use them.
     */
    public Compass() {
        multiPath = new ArrayList<MultiPath>();

        actionType = ActionType.COMPASS;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(1);
        params.setPenStyle(Paint.Style.STROKE);
        params.setRotatable(false);
        params.setErasable(false);
        points = new ArrayList<>();
        circlePoints = new ArrayList<>();
        center = new PointF(0, 0);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        center.x = x;
        center.y = y;
        // Seeds superPath with the pin, a provisional hinge straight above it and a tip equal to
        // the pin; drawPath then overwrites indexes 1 and 2 with the real hinge and tip and
        // appends index 3.
        superPath.add(new PointF(x, y));
        // 圆规顶部的点
        float x1 = center.x;
        float y1 = center.y - LEGSLENGTH;
        superPath.add(new PointF(x1, y1));
        // radius角的角点
        float x2 = x;
        float y2 = y;
        superPath.add(new PointF(x2, y2));
        drawPath();
        drawing = false;
    }

    @Override
    public void lineTo(float x, float y) {
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not read; the shape is rebuilt from superPath[0], radius and degree. reset
        // first hands any recorded arc to the listener, and with isDrawing false the rebuild
        // records nothing new.
        isDrawing = false;
        reset();
        drawPath();
    }

    /**
     * Handles 0 and 1 read x, y as a position and set degree from its angle around the pin. Handle
     * 2 reads x or y as a drag offset added to radius.
     */
    @Override
    public void pointsTranslate(int controlPointsIndex, float x, float y) {
        float x0 = superPath.get(0).x;
        float y0 = superPath.get(0).y;
        float x1 = superPath.get(1).x;
        float y1 = superPath.get(1).y;
        float x2 = superPath.get(2).x;
        float y2 = superPath.get(2).y;
        // 拖动中心点
        if (controlPointsIndex == 0) {
            // Turns the whole compass without recording an arc: the angle gap between hinge and
            // tip around the pin is subtracted from the touch angle to give degree. reset then
            // hands off whatever arc was recorded before.
            isDrawing = false;
            // x2,y2固定不动, x1,y1移动
            float newDegree = AxisUtils.rotation(x1, y1, x0, y0);
            float oldDegree = AxisUtils.rotation(x2, y2, x0, y0);
            float offset = newDegree - oldDegree;
            degree = AxisUtils.rotation(x, y, x0, y0) - offset;

            drawPath();
            reset();
        }
        if (controlPointsIndex == 1) {
            // Only this handle sets isDrawing, so each drawPath during the drag appends the new
            // tip position to circlePoints.
            isDrawing = true;
            degree = AxisUtils.rotation(x, y, x0, y0);
            drawPath();
        }

        // 拖动放射半径
        if (controlPointsIndex == 2) {
            isDrawing = false;
            // 通过角度判断, 当然偏移量 offset的方向应该为逆时针
            if (degree > -45 && degree <= 45) {
                ;
            } else if (degree > -135 && degree <= 45) {
                x = -y;
            } else if (degree > -180 && degree <= -135
                    || degree > 135 && degree <= 180) {
                x = -x;
            } else {
                x = y;
            }
            // Radius stays in (0, 580]. A step that would leave that range is dropped whole rather
            // than clamped, which keeps radius / 2 below the leg length.
            if (radius + x > 0 && radius + x <= 580) {
                radius = radius + x;
            }
            drawPath();
            reset();
        }
    }

    /**
     * Passes the recorded arc (pin first, then tip samples) to the listener only when it holds
     * enough points for one arc, then clears the list and circlePath so the next sweep starts
     * empty.
     */
    public void reset() {
        if (onLinkageListener != null && circlePoints.size() > 2)
            onLinkageListener.draw(circlePoints);
        circlePoints.clear();
        circlePath.reset();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        // Pen settings are copied into superPath first so the serialized data carries them.
        if (!isAvailable()) return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        superPath.parseJson(json, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(1);
        params.setPenStyle(superPath.getPenStyle());
        // radius and degree are not stored; they are recovered from the pin (index 0) and the
        // saved tip (index 2) before drawPath rebuilds the rest.
        radius = AxisUtils.distance(superPath.get(0).x, superPath.get(0).y, superPath.get(2).x, superPath.get(2).y);
        degree = AxisUtils.rotation(superPath.get(2).x, superPath.get(2).y, superPath.get(0).x, superPath.get(0).y);
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Compass action = new Compass();
        // The copy keeps the listener, points, params, radius and degree, but not any recorded arc
        // samples. setPaint must precede drawPath because it creates the paths.
        action.setOnLinkageListener(onLinkageListener);
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.radius = radius;
        action.degree = degree;
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    private void drawPath() {
        // generatePoints updates circlePoints, which drawCircle reads, so the order matters.
        // multiPath is rebuilt as arc, legs, grip, hinge disc and radius line.
        generatePoints();
        drawCircle();
        legsPath.reset();
        // 画左右两支
        legsPath.moveTo(points.get(1).x, points.get(1).y);
        legsPath.lineTo(points.get(2).x, points.get(2).y);
        legsPath.lineTo(points.get(3).x, points.get(3).y);
        legsPath.lineTo(points.get(4).x, points.get(4).y);
        legsPath.lineTo(points.get(1).x, points.get(1).y);
        legsPath.moveTo(points.get(5).x, points.get(5).y);
        legsPath.lineTo(points.get(6).x, points.get(6).y);
        legsPath.lineTo(points.get(7).x, points.get(7).y);
        legsPath.lineTo(points.get(8).x, points.get(8).y);
        legsPath.lineTo(points.get(5).x, points.get(5).y);

        headPath.reset();
        // 画握手部分
        headPath.moveTo(points.get(9).x, points.get(9).y);
        headPath.lineTo(points.get(10).x, points.get(10).y);
        headPath.lineTo(points.get(11).x, points.get(11).y);
        headPath.lineTo(points.get(12).x, points.get(12).y);
        headPath.lineTo(points.get(9).x, points.get(9).y);

        bodyPath.reset();
        // 画合页处圆柱体
        bodyPath.addCircle(points.get(0).x, points.get(0).y, 30, Path.Direction.CW);

        radiusPath.reset();
        // 画虚线半径辅助线
        radiusPath.moveTo(points.get(1).x, points.get(1).y);
        radiusPath.lineTo(points.get(5).x, points.get(5).y);

        multiPath.clear();
        multiPath.add(new MultiPath(circlePath, circlePaint));
        multiPath.add(new MultiPath(legsPath, legsPaint));
        multiPath.add(new MultiPath(headPath, headPaint));
        multiPath.add(new MultiPath(bodyPath, bodyPaint));
        multiPath.add(new MultiPath(radiusPath, radiusPaint));

        // Runs after all paths are rebuilt, so the bounds match the new legs.
        setDirtyRect();
    }

    /**
     * Builds the compass upright, with both legs running from a hinge 300 above the pin down to
     * the pin, then opens, places and turns it with three rotations. The results go back into
     * superPath, and the tip goes to updateCirclePoints.
     */
    private void generatePoints() {

        float x0 = superPath.get(0).x;
        float y0 = superPath.get(0).y;
        if (radius == 0) {
            radius = LEGSLENGTH / 3;
        }
        float[] src = new float[2];
        float[] dst = new float[2];

        // 初始化
        float x1 = x0;
        float y1 = y0 - LEGSLENGTH;
        float x2 = x0;
        float y2 = y0 - LEGSLENGTH;
        float x3 = x2 - LEGSWIDTH;
        float y3 = y2;
        float x4 = x1 - LEGSWIDTH;
        float y4 = y0 - LEGSWIDTH * 2;

        float x5 = x0;
        float y5 = y0;
        float x6 = x2;
        float y6 = y2;
        float x7 = x2 + LEGSWIDTH;
        float y7 = y2;
        float x8 = x1 + LEGSWIDTH;
        float y8 = y0 - LEGSWIDTH * 2;

        float x9 = x0 - LEGSWIDTH / 3;
        float y9 = y0 - LEGSLENGTH - 26;
        float x10 = x0 + LEGSWIDTH / 3;
        float y10 = y0 - LEGSLENGTH - 26;
        float x11 = x10;
        float y11 = y0 - LEGSLENGTH - 86;
        float x12 = x9;
        float y12 = y11;

        // 计算两腿张开的点
        float bc = (float) Math.sqrt(Math.pow(LEGSLENGTH, 2) - Math.pow(radius / 2, 2));
        float x00 = x0 + radius / 2;
        float y00 = y0 + bc;
        // This local shadows the field. The first rotation turns points 0–8 about the pin by it,
        // tilting the hinge away from vertical.
        float degree = 90 - AxisUtils.rotation(x00, y00, x0, y0);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, x0, y0);
        points.clear();
        points.add(new PointF(x1, y1));
        points.add(new PointF(x0, y0));
        points.add(new PointF(x2, y2));
        points.add(new PointF(x3, y3));
        points.add(new PointF(x4, y4));
        points.add(new PointF(x5, y5));
        points.add(new PointF(x6, y6));
        points.add(new PointF(x7, y7));
        points.add(new PointF(x8, y8));
        points.add(new PointF(x9, y9));
        points.add(new PointF(x10, y10));
        points.add(new PointF(x11, y11));
        points.add(new PointF(x12, y12));
        // 按张开角度旋转两腿
        for (int i = 0; i < points.size() - 4; i++) {
            PointF pointF = points.get(i);
            src[0] = pointF.x;
            src[1] = pointF.y;
            matrix.mapPoints(dst, src);
            pointF.x = dst[0];
            pointF.y = dst[1];
        }

        // The pencil leg (5–8) is swung about the hinge (point 6) by twice the angle taken from
        // points 5 and 6, which opens the legs so the tip moves away from the pin.
        float degree1 = 90 - AxisUtils.rotation(points.get(5).x, points.get(5).y, points.get(6).x, points.get(6).y);
        matrix = new Matrix();
        matrix.postRotate(degree1 * 2, points.get(6).x, points.get(6).y);
        for (int i = 5; i < 9; i++) {
            PointF pointF = points.get(i);
            src[0] = pointF.x;
            src[1] = pointF.y;
            matrix.mapPoints(dst, src);
            pointF.x = dst[0];
            pointF.y = dst[1];
        }

        // The grip is rebuilt upright above the tilted hinge: 20 wide and spanning 26 to 86 above
        // it.
        points.get(9).x = points.get(0).x - LEGSWIDTH / 3;
        points.get(9).y = points.get(0).y - 26;
        points.get(10).x = points.get(0).x + LEGSWIDTH / 3;
        points.get(10).y = points.get(0).y - 26;
        points.get(11).x = points.get(0).x + LEGSWIDTH / 3;
        points.get(11).y = points.get(0).y - 86;
        points.get(12).x = points.get(0).x - LEGSWIDTH / 3;
        points.get(12).y = points.get(0).y - 86;
        // 以圆心为中心, 整体旋转
        float degree2 = this.degree;
        matrix = new Matrix();
        matrix.postRotate(degree2, x0, y0);
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            src[0] = pointF.x;
            src[1] = pointF.y;
            matrix.mapPoints(dst, src);
            pointF.x = dst[0];
            pointF.y = dst[1];
        }
        // Writes hinge, tip and pencil-leg corner back into superPath indexes 1, 2 and 3. Index 3
        // is appended on the first call after moveTo.
        PointF pointF1 = superPath.get(1);
        pointF1.x = points.get(0).x;
        pointF1.y = points.get(0).y;

        PointF pointF2 = superPath.get(2);
        pointF2.x = points.get(5).x;
        pointF2.y = points.get(5).y;

        if (superPath.size() == 3) {
            superPath.add(new PointF(points.get(8).x, points.get(8).y));
        } else {
            PointF pointF3 = superPath.get(3);
            pointF3.x = points.get(8).x;
            pointF3.y = points.get(8).y;
        }

        center.x = points.get(1).x;
        center.y = points.get(1).y;

        updateCirclePoints(points.get(5).x, points.get(5).y);
    }

    private List<PointF> circlePoints; // 用于存放圆弧控制点

    /**
     * Keeps the pin as entry 0 and then tip samples. Once three entries exist, each new sample is
     * appended, and the previous one is removed if it lies within 10° of the one before it.
     * Example: samples at 30°, 35° and 50° leave 30° and 50° once 50° arrives.
     */
    private void updateCirclePoints(float x, float y) {
        // 当正在移动两腿夹角时,停止更新圆弧点的集合
        if (!isDrawing) return;
        // 两个点以下, 不画
        if (circlePoints.size() < 3) {
            // 第一个点为圆心
            if (circlePoints.size() == 0)
                circlePoints.add(new PointF(center.x, center.y));
                // 其余的点在半径上
            else circlePoints.add(new PointF(x, y));
        } else {
            // 如果最后两个旧点相对圆心的角度相差不足10度, 去掉其中较新的一个
            circlePoints.add(new PointF(x, y));
            PointF p0 = circlePoints.get(0);
            PointF p1 = circlePoints.get(circlePoints.size() - 2);
            PointF p2 = circlePoints.get(circlePoints.size() - 3);
            float degree1 = 180 + AxisUtils.rotation(p0.x, p0.y, p1.x, p1.y);
            float degree2 = 180 + AxisUtils.rotation(p0.x, p0.y, p2.x, p2.y);
            float offset = Math.abs(degree2 - degree1);
            if (offset < 10) {
                circlePoints.remove(circlePoints.size() - 2);
            }
        }
    }

    /**
     * Needs the pin plus two tip samples. It draws a radius-1 dot at the pin, then one arc of the
     * current radius for each consecutive pair of samples.
     */
    private void drawCircle() {
        if (circlePoints.size() < 3) return;
        circlePath.reset();
        PointF p0 = circlePoints.get(0);
        // 起点.加1的半径是为了画起点小点
        circlePath.addCircle(p0.x, p0.y, 1, Path.Direction.CW);

        for (int i = 1; i < circlePoints.size() - 1; ) {
            PointF p1 = circlePoints.get(i++);
            // 开始角度
            float startDegree = AxisUtils.rotation(p0.x, p0.y, p1.x, p1.y);
            float endDegree = AxisUtils.rotation(p0.x, p0.y, circlePoints.get(i).x, circlePoints.get(i).y);
            // Negative angles get 360 added. The sweep is then folded into [-180, 180] so each arc
            // goes the shorter way: start 350 and end 10 give -340, folded to 20.
            if (startDegree < 0) startDegree += 360;
            if (endDegree < 0) endDegree += 360;
            float degree = endDegree - startDegree;
            if (degree > 180)
                degree = -(360 - degree);
            if (degree < -180)
                degree = -(-360 - degree);
            // rotation is called with the pin as its first argument here, unlike elsewhere in the
            // class. Only the start gets the 180 offset, because it would cancel in the sweep
            // difference.
            circlePath.addArc(p0.x - radius, p0.y - radius, p0.x + radius, p0.y + radius, startDegree + 180, degree);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until generatePoints has produced all 13 points.
        if (points.size() != 12 + 1) return;
        super.draw(canvas);
        // 显示半径
        float r = AxisUtils.distance(points.get(1).x, points.get(1).y, points.get(5).x, points.get(5).y);
        // The label divides the pin-to-tip distance by step and by 10, so 100 px shows r=1.13. It
        // runs along the dashed radius line, starting r/2 - step (41.14 for 100 px) along it and
        // 20 px off it.
        canvas.drawTextOnPath(String.format("r=%.2f", r / step / 10), radiusPath, r / 2 - step, 20, textPaint);
    }

    @Override
    public void setDirtyRect() {
        super.setDirtyRect();
        // computeBounds overwrites rectF with the legs' bounds.
        legsPath.computeBounds(rectF, true);
    }

    @Override
    public void setPaint() {
        // Recreates every Paint and Path and discards any built geometry, so drawPath must run
        // after it. Only circlePaint takes the configured compass pen color and width; the other
        // parts use fixed grays.
        super.setPaint();
        headPaint = new Paint();
        headPaint.setColor(Color.LTGRAY);
        headPaint.setStrokeWidth(1);
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setStrokeJoin(Paint.Join.ROUND);
        headPaint.setStrokeCap(Paint.Cap.ROUND);
        headPaint.setAntiAlias(true);
        headPaint.setDither(true);
        headPaint.setAlpha(0xff);
        headPath = new Path();

        bodyPaint = new Paint();
        bodyPaint.setColor(0xffbbbbbb);
        bodyPaint.setStrokeWidth(1);
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setStrokeJoin(Paint.Join.ROUND);
        bodyPaint.setStrokeCap(Paint.Cap.ROUND);
        bodyPaint.setAntiAlias(true);
        bodyPaint.setDither(true);
        bodyPaint.setAlpha(0xff);
        bodyPath = new Path();


        legsPaint = new Paint();
        legsPaint.setColor(Color.LTGRAY);
        legsPaint.setStrokeWidth(1);
        legsPaint.setStyle(Paint.Style.FILL);
        legsPaint.setStrokeJoin(Paint.Join.ROUND);
        legsPaint.setStrokeCap(Paint.Cap.ROUND);
        legsPaint.setAntiAlias(true);
        legsPaint.setDither(true);
        legsPaint.setAlpha(0xff);
        legsPath = new Path();

        radiusPaint = new Paint();
        radiusPaint.setColor(Color.GRAY);
        radiusPaint.setStrokeWidth(1);
        radiusPaint.setStyle(Paint.Style.STROKE);
        radiusPaint.setStrokeJoin(Paint.Join.ROUND);
        radiusPaint.setStrokeCap(Paint.Cap.ROUND);
        radiusPaint.setAntiAlias(true);
        radiusPaint.setDither(true);
        radiusPaint.setAlpha(0xff);
        // Dashes and gaps are both step long, with phase 1.
        DashPathEffect effects = new DashPathEffect(new float[]{step, step, step, step}, 1);
        radiusPaint.setPathEffect(effects);
        radiusPath = new Path();

        circlePaint = new Paint();
        circlePaint.setColor(config.getPenColor(ActionType.COMPASS));
        circlePaint.setStrokeWidth(config.getPenWidth(ActionType.COMPASS));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setAlpha(0xff);
        circlePath = new Path();

        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(20);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setAlpha(0xff);
    }
}
