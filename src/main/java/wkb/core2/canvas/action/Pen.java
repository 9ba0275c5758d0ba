/*
 * Turns touch samples into a variable-width ink stroke. moveTo, lineTo and lineEnd feed
 * timestamped InkPoints into a short queue. Each time a middle point has both neighbours, its
 * Bezier control points are found and the segment before it is split into short straight pieces
 * whose widths follow pen speed. Those pieces are stored in superPath, and draw(Canvas) paints
 * them incrementally from drawIndex, with alpha tied to width. A stroke must begin with moveTo,
 * and lineEnd flushes the last segment and returns the queued points to the recycle pool.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.Common;
import wkb.core2.canvas.action.tools.InkPoint;
import wkb.core2.canvas.action.tools.Superpoint;
import wkb.core2.export.ActionType;

public class Pen extends BaseShape {

    /**
     * These factors scale the configured pen width after applyDimension, so a scaled width of 5
     * gives a range from 2 when moving fast to 8 when still.
     */
    private static final float DEFAULT_MIN_STROKE_WIDTH = 0.4f;
    private static final float DEFAULT_MAX_STROKE_WIDTH = 1.6f;
    private static final float DEFAULT_SMOOTHING_RATIO = 0.9f;  // range 0 (low) to 1 (high)
    /**
     * computeStrokeWidth divides velocity by this and caps the ratio at 1, so any faster point
     * gets the minimum width.
     */
    private static final float THRESHOLD_VELOCITY = 4.2f;
    private static final float THRESHOLD_ACCELERATION = 1.7f;
    /**
     * The width filter weight starts at 0.22 and grows by 0.1 for each THRESHOLD_ACCELERATION of
     * absolute acceleration, capped at 1.
     */
    private static final float FILTER_RATIO_MIN = 0.22f;
    private static final float FILTER_RATIO_ACCELERATION_MODIFIER = 0.1f;

    /**
     * Points still awaiting drawing; between calls it holds at most two, since a third point emits
     * the oldest segment and removes that point.
     */
    private ArrayList<InkPoint> pointQueue;
    /**
     * Pool of spent InkPoints reused by getRecycledPoint; its last entry also gives the previous
     * position for a new stroke's first velocity.
     */
    private ArrayList<InkPoint> pointRecycle;
    private float minStrokeWidth;
    private float maxStrokeWidth;
    /**
     * Width of the most recently emitted piece, carried across segments so each new width is
     * blended with the old one.
     */
    private float lastWidth;
    /**
     * Count of superPath pieces already painted; draw(Canvas) resumes from here and
     * pointsTranslate(Canvas) resets it.
     */
    private int drawIndex = 0;
    private int index;
    


    public Pen() {
        this.actionType = ActionType.PEN_LINE;
        this.superPath.setActionType(this.actionType);

        this.params.setPenColor(this.config.getPenColor(this.actionType));
        this.params.setPenWidth(this.config.getPenWidth(this.actionType));
        this.params.setPenStyle(Paint.Style.STROKE);
        this.setPaint();

        float initialWidth = WkbCore.INSTANCE.applyDimension(this.config.getPenWidth(this.actionType));
        
        maxStrokeWidth =  DEFAULT_MAX_STROKE_WIDTH * initialWidth;
        minStrokeWidth = DEFAULT_MIN_STROKE_WIDTH * initialWidth;
        lastWidth = initialWidth;

        DisplayMetrics dm = WkbCore.INSTANCE.getResources().getDisplayMetrics();
        // Density is the average of horizontal and vertical dpi, passed to Common through static
        // setters, so each new Pen sets it again.
        float density = (dm.xdpi + dm.ydpi) / 2.0f;
        Common.setDensity(density);
        // The smoothing ratio is clamped into 0..1, which leaves 0.9 unchanged.
        Common.setSmoothingRatio(Math.max(Math.min(DEFAULT_SMOOTHING_RATIO, 1), 0));

        pointQueue = new ArrayList<InkPoint>();
        pointRecycle = new ArrayList<InkPoint>();
    }

    @Override
    public void moveTo(float x, float y) {
        this.drawing = true;
        // Timestamps are nanoTime converted to milliseconds, the time base for the time
        // differences in draw(InkPoint, InkPoint).
        addPoint(this.getRecycledPoint(x, y, System.nanoTime() / 1000 / 1000));
    }

    @Override
    public void lineTo(float x, float y) {
        // Requires a prior moveTo, because it reads the last queued point; a sample equal to that
        // point is dropped so no zero-length segment is queued.
        if (this.pointQueue.get(this.pointQueue.size() - 1).equals(x, y)) return;
        addPoint(this.getRecycledPoint(x, y, System.nanoTime() / 1000 / 1000));
    }

    @Override
    public void lineEnd(float x, float y) {
        if (!this.pointQueue.isEmpty() && !this.pointQueue.get(this.pointQueue.size() - 1).equals(x, y)) {
            addPoint(this.getRecycledPoint(x, y, System.nanoTime() / 1000 / 1000));
        }
        // With two or more points left, the final point's controls are found with no next point
        // and the last segment is emitted; a single-point tap emits nothing here.
        if (this.pointQueue.size() >= 2) {
            InkPoint last0 = pointQueue.get(pointQueue.size() - 2);
            InkPoint last1 = pointQueue.get(pointQueue.size() - 1);
            last1.findControlPoints(last0, null);
            draw(last0, last1);
        }
        // Remaining points join the end of the pool for reuse by later strokes.
        pointRecycle.addAll(pointQueue);
        pointQueue.clear();
        this.drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
    }

    public void pointsTranslate(Canvas canvas) {
        // Resetting drawIndex makes draw repaint every stored piece, not only the new ones.
        drawIndex = 0;
        draw(canvas);
    }

    @Override
    public void restitute(Matrix oldMatrix) {
    }

    @Override
    public boolean isAvailable() {
        // A stroke counts only when visible and holding at least two stored pieces.
        if(this.params.isVisible()){
            if(this.superPath.superPointSize() >= 2)
                return true;
        }
        return false;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        // Returns null for an unavailable stroke; otherwise copies the current pen settings into
        // superPath before serialising it.
        if(!this.isAvailable()) return null;
        this.superPath.setPenColor(this.params.getPenColor());
        this.superPath.setPenWidth(this.params.getPenWidth());
        this.superPath.setPenStyle(this.params.getPenStyle());
        return this.superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        // superPath is filled first so params and the rebuilt paint take their values from it.
        this.superPath.parseJson(json, filePath, version);
        this.params.setPenColor(this.superPath.getPenColor());
        this.params.setPenWidth(this.superPath.getPenWidth());
        this.params.setPenStyle(this.superPath.getPenStyle());
        this.setPaint();
    }

    @Override
    public void pointsTranslate(int fType, float dx, float dy) {
    }

    @Override
    public BaseAction copy() {
        Pen pen = new Pen();
        pen.setSuperPath(this.superPath.copy());
        pen.setDirtyRect(new RectF(this.rectF));
        pen.params = this.copyParams();
        // Only the colour is copied onto the paint; other paint settings, including the transfer
        // mode, come from the new Pen's constructor.
        pen.paint.setColor(pen.params.getPenColor());

        return pen;
    }

    @Override
    public void draw(Canvas canvas) {
        draw(false, canvas, 1f);
    }

    /**
     * 绘制过程中形状特殊，需采取特殊的绘制方案
     * @param isZoom  为true时移除混合模式，且不记录路径
     * @param canvas
     * @param zoom  画笔宽度的缩放比例
     */
    public void draw(boolean isZoom, Canvas canvas, float zoom) {
        // The cleared transfer mode stays off on this paint until setPaint runs again.
        if(isZoom)
            paint.setXfermode(null);   //移除橡皮擦效果
        List<Superpoint> superpoints = this.superPath.getSuperpoints();
        Superpoint superpoint = null;
        // Starting at drawIndex means repeated calls paint only pieces added since the last call;
        // drawIndex advances in zoom mode too.
        for(int i = drawIndex;i < superpoints.size();i++){
            superpoint = superpoints.get(i);
            paint.setStrokeWidth(superpoint.getWidth() * zoom);
            // Alpha grows with width from 127: a piece at maxStrokeWidth gets 127 + 127 = 254, and
            // one at minStrokeWidth, a quarter of max, gets 31 + 127 = 158.
            int alpha = (int) (superpoint.getWidth() * 255 / maxStrokeWidth * 0.5f) + 127;
            paint.setAlpha(alpha);    //按笔宽设置透明度
            canvas.drawLine(superpoint.getX1(), superpoint.getY1(), superpoint.getX2(), superpoint.getY2(), paint);
            if(!isZoom){
                // The unscaled path exists only to give the bounds for rectF; it restarts only
                // when painting from the first piece.
                if(drawIndex == 0){
                    path.reset();
                    path.moveTo(superpoint.getX1(), superpoint.getY1());
                }else{
                    path.lineTo(superpoint.getX2(), superpoint.getY2());
                }
            }
            drawIndex++;
        }
        //计算dirtyRect（无缩放）
        path.computeBounds(rectF, true);
    }

    public void coverDraw(Canvas canvas, float scale) {
        paint.setXfermode(null);   //移除橡皮擦效果
        List<Superpoint> superpoints = this.superPath.getSuperpoints();
        Superpoint superpoint = null;
        for(int i = 0;i < superpoints.size();i++){
            superpoint = superpoints.get(i);
            if(i == 0){
                path.reset();
                path.moveTo(superpoint.getX1(), superpoint.getY1());
            }else{
                path.lineTo(superpoint.getX2(), superpoint.getY2());
            }
        }
        // Builds one path through all pieces and strokes it at a single width, the configured pen
        // width times scale, so speed-based widths and alpha are not applied.
        paint.setStrokeWidth(this.config.getPenWidth(this.actionType) * scale);
        canvas.drawPath(path, paint);
    }

    private void addPoint(InkPoint point) {
        pointQueue.add(point);
        int queueSize = pointQueue.size();
        InkPoint point0, point1, point2;
        // With one queued point, its velocity is half the velocity from the pool's last point, or
        // 0 when the pool is empty, and the starting width comes from it.
        if (queueSize == 1) {
            // 笔头
            int recycleSize = pointRecycle.size();
            point0 = 0 < recycleSize ? pointRecycle.get(recycleSize - 1) : null;
            point.velocity = null == point0 ? 0 : point0.velocityTo(point) / 2;
            lastWidth = computeStrokeWidth(point.velocity);
        } else if (queueSize == 2) {
            // 笔尖
            point0 = pointQueue.get(0);
            // The second point gets the full velocity, the first adds half of it, and the first
            // point's outgoing control is found with no predecessor.
            point.velocity = point0.velocityTo(point);
            point0.velocity += point.velocity / 2;
            point0.findControlPoints(null, point);
            lastWidth = computeStrokeWidth(point0.velocity);
        } else if (queueSize == 3) {
            // Once three points exist, the middle point's controls can be found, the segment from
            // the oldest to the middle is emitted, and the oldest leaves the queue.
            point0 = pointQueue.get(0);
            point1 = pointQueue.get(1);
            point2 = pointQueue.get(2);
            point1.findControlPoints(point0, point2);
            point2.velocity = point1.velocityTo(point2);
            draw(point0, point1);
            pointRecycle.add(pointQueue.remove(0));
        }
    }

    private InkPoint getRecycledPoint(float x, float y, long now) {
        // Reuses the oldest pooled point when one exists, otherwise allocates.
        if (0 == pointRecycle.size()) {
            return new InkPoint(x, y, now);
        } else {
            return pointRecycle.remove(0).reset(x, y, now);
        }
    }

    private float computeStrokeWidth(float velocity) {
        // Width falls linearly with speed: with max 8, min 2 and velocity 2.1, relative speed is
        // 0.5 and the width is 8 - 6 * 0.5 = 5; at 4.2 or faster it stays 2.
        float relativeVelocity = Math.min(
                velocity / THRESHOLD_VELOCITY, 1
        );
        return maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * relativeVelocity;
    }

    private void draw(InkPoint start, InkPoint end) {
        // Acceleration is velocity change per millisecond; an absolute value of 1.7 gives
        // filterRatio 0.22 + 0.1 = 0.32, so the new target width weighs 32% and the previous width
        // 68%.
        float acceleration = (end.velocity - start.velocity) / (end.time - start.time);
        float absAcceleration = Math.abs(acceleration);
        float filterRatio = Math.min(
                FILTER_RATIO_MIN + FILTER_RATIO_ACCELERATION_MODIFIER * absAcceleration / THRESHOLD_ACCELERATION, 1
        );
        float oldWidth = lastWidth;
        float newWidth = computeStrokeWidth(end.velocity);
        float strokeWidth = newWidth * filterRatio + lastWidth * (1 - filterRatio);
        float diffWidth = strokeWidth - oldWidth;

        // 每5个像素分一段
        int steps = (int) (Math.sqrt(Math.pow(end.x - start.x, 2) + Math.pow(end.y - start.y, 2)) / 5);
        float step = 1.0f / (steps + 1);
        float x1 = start.x;
        float y1 = start.y;
        float x2, y2;

        float calcT = step * step;
        float calcTt = calcT * step;
        float calcTt6 = calcTt * 6;
        float calcT3 = 3 * calcT;
        float calcT6 = 6 * calcT;

        // Coefficients of the cubic Bezier through start, start's second control, end's first
        // control and end, used to set up forward differences.
        float ax = start.x - 2 * start.c2x + end.c1x;
        float ay = start.y - 2 * start.c2y + end.c1y;
        float bx = (start.c2x - end.c1x) * 3 - start.x + end.x;
        float by = (start.c2y - end.c1y) * 3 - start.y + end.y;

        // 前向差分计算贝塞尔曲线上的点
        x2 = (start.c2x - start.x) * (3 * step) + ax * calcT3 + bx * calcTt;
        y2 = (start.c2y - start.y) * (3 * step) + ay * calcT3 + by * calcTt;
        float calc6bx = bx * calcTt6;
        float calc6by = by * calcTt6;
        float calc6ax = ax * calcT6 + calc6bx;
        float calc6ay = ay * calcT6 + calc6by;

        // The loop emits steps pieces with widths rising linearly from oldWidth to strokeWidth;
        // the closing piece afterwards lands exactly on end, absorbing rounding drift.
        for (int i = 0; i < steps; i++) {
            float nextX = x1 + x2;
            float nextY = y1 + y2;
            lastWidth = (i + 1) * diffWidth / steps + oldWidth;
            superPath.add(x1, y1, nextX, nextY, lastWidth);
            x2 += calc6ax;
            y2 += calc6ay;
            calc6ax += calc6bx;
            calc6ay += calc6by;
            x1 = nextX;
            y1 = nextY;
        }
        lastWidth = strokeWidth;
        superPath.add(x1, y1, end.x, end.y, lastWidth);
    }

    @Override
    protected void setPaint() {
        // Builds a fresh Paint with round joins and caps; the DST_ATOP mode set below is what
        // draw(boolean, Canvas, float) and coverDraw clear.
        this.paint = new Paint();
        this.paint.setColor(this.params.getPenColor());
        this.paint.setStrokeWidth(this.params.getPenWidth());
        this.paint.setStyle(this.params.getPenStyle());
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setAlpha(255);   // 设置画笔透明度
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));  //erase特效
    }

}
