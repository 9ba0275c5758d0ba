/*
 * Draws a ruler shape. A drag fixes two end points in superPath. drawPath lays out a rectangle len
 * long and rulerH deep, with tick marks along the x axis from the start point. It then rotates
 * every point about the start point so the ruler follows the drag direction. The rectangle becomes
 * the background and border paths and the ticks become one line path, and all three go into the
 * inherited multiPath list. draw adds numeric labels at every tenth tick. setPaint creates the
 * Path objects that drawPath fills, so it must run first; JSON loading and copy both rebuild the
 * paints and then the geometry in that order.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Color;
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
import wkb.core2.canvas.action.tools.Superpoint;
import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;

public class Ruler extends BaseShape {

    private Paint bgPaint;
    private Path bgPath;
    private Paint boderPaint;
    private Path boderPath;
    private Paint linePaint;
    private Path linePath;
    private Paint textPaint;

    /**
     * Geometry computed by drawPath. Entries 0 and 1 are the ruler's start and end edges, each
     * running from the drag line to rulerH away from it. Every entry from index 2 on is one tick
     * mark, one per step along the ruler. draw reads the ticks back by index to place the labels.
     */
    private List<Superpoint> points;

    /**
     * Press position from moveTo; lineTo pairs it with each new finger position to form the
     * two-point superPath.
     */
    private float startTouchX;
    private float startTouchY;
    //刻度尺比例尺
    private float step = 8.86f;

    /**
     * Depth of the ruler away from the drag line, converted once from 70 dp to pixels.
     */
    private float rulerH = DisplayUtil.dip2px(70);

    /**
     * multiPath is created here because drawPath clears and refills it. The pen width is fixed at
     * 1 whatever the configuration says. The fill setting only decides whether drawPath recomputes
     * step from the length (STROKE) or keeps its current value (FILL).
     */
    public Ruler() {
        super();
        actionType = ActionType.RULER;
        superPath.setActionType(actionType);

        multiPath = new ArrayList<>();
        Paint.Style ruleStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(1.f);
        params.setPenStyle(ruleStyle);
        params.setRotatable(true);
        params.setErasable(false);

        // Creates the paints and the background, border and tick Path objects; this must happen
        // before any drawPath call.
        setPaint();

        points = new ArrayList<>();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public void moveTo(float x, float y) {
        // Only records the anchor; nothing is built until the first lineTo.
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // superPath is rebuilt to exactly two points on every move, so the ruler always spans from
        // the press point to the current finger position.
        superPath.clear();
        superPath.add(new PointF(startTouchX, startTouchY));
        superPath.add(new PointF(x, y));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // The last lineTo has already built the geometry, so the release coordinates are not used.
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Ignores the matrix and rebuilds the ticks, border and background from superPath's
        // current two points.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String path) throws Exception {
        // Returns null for a ruler that is not available. Otherwise the live params are written
        // onto superPath first, so the saved color, width and style match what is shown.
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(path);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String path, String version) throws Exception {
        superPath.parseJson(jsonObject, path, version);

        params.setPenColor(superPath.getPenColor());
        // Width is forced back to 1 whatever value was stored, matching the constructor.
        params.setPenWidth(1.f);
        params.setPenStyle(superPath.getPenStyle());

        // setPaint replaces the Path objects, so drawPath must follow it to refill them and put
        // them into multiPath.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Ruler newRuler = new Ruler();
        newRuler.setSuperPath(superPath.copy());
        newRuler.setDirtyRect(new RectF(rectF));
        newRuler.params = copyParams();
        // Paints are rebuilt from the copied params before drawPath, so the copy's ticks take the
        // copied pen color.
        newRuler.setPaint();
        newRuler.drawPath();
        // 删除状态，绘制虚线边框
        newRuler.drawBorder();
        return newRuler;
    }

    /**
     * 绘制多条路线
     */
    private void drawPath() {
        // Cleared first so that each rebuild leaves exactly three entries: background, border and
        // ticks.
        multiPath.clear();

        // Reads superPath entries 0 and 1, so at least two points must be present.
        PointF start = superPath.get(0);
        PointF end = superPath.get(1);

        boolean showRules = true;
        //线长短于此长度时不显示刻度
        float showLen = 150;
        // In STROKE style, ticks are hidden for drags shorter than 150 px, and step scales with
        // length: a 322 px drag gives step = (322 - 22) / 150 = 2. In FILL style showRules stays
        // true and step keeps its last value, which starts at 8.86.
        if (params.getPenStyle() == Paint.Style.STROKE) {
            float len = (float) DisplayUtil.distance(start.x, start.y, end.x, end.y);
            showRules = len >= showLen;
            // 准备移动刻度点到直线上，先计算好step，旋转时不计算
            step = (len - 22) / showLen;
        }

        points.clear();
        // 计算刻度点。只需要在直线下方计算点，然后旋转到直线上放置即可。
        float len = (float) DisplayUtil.distance(start.x, start.y, end.x, end.y);
        // Ticks start 10 px in from each end. For len 322, rulesLen = 302, and with step 2 the
        // loop places ticks at l = 0, 2, 4 and so on up to 302.
        float deviation = 10;
        float rulesLen = len - deviation * 2;
        float h = rulerH;

        // Both end edges are built unrotated, along the x axis from start, with their second point
        // h below the line.
        points.add(new Superpoint(start.x, start.y, start.x, start.y + h, 0));
        points.add(new Superpoint(start.x + len, start.y, start.x + len, start.y + h, 0));

        if (showRules) {
            //刻度尺
            int index = 0;
            for (float l = 0; l <= rulesLen; l += step) {
                //短刻度
                float ch = 18;
                // Ticks are counted from 0. Every tenth one is long and every other fifth one is
                // medium; draw labels the long ones.
                if (index % 10 == 0) {
                    //长刻度
                    ch = 38;
                } else if (index % 5 == 0) {
                    //中刻度
                    ch = 28;
                }

                points.add(new Superpoint(start.x + deviation + l, start.y, start.x + deviation + l, start.y + ch, 0));

                index++;
            }
        }

        // 计算坐标相对于起点的旋转角度
        float[] p = new float[2];
        float[] mapped = new float[2];
        // One matrix rotates every computed point about start by the angle AxisUtils.rotation
        // gives for end relative to start. This turns the horizontal layout onto the drag line and
        // leaves the tick spacing unchanged.
        float angle = AxisUtils.rotation(end.x, end.y, start.x, start.y);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, start.x, start.y);
        for (int i = 0; i < points.size(); i++) {
            Superpoint superpoint = points.get(i);
            p[0] = superpoint.x1;
            p[1] = superpoint.y1;
            matrix.mapPoints(mapped, p);
            superpoint.x1 = mapped[0];
            superpoint.y1 = mapped[1];

            p[0] = superpoint.x2;
            p[1] = superpoint.y2;
            matrix.mapPoints(mapped, p);
            superpoint.x2 = mapped[0];
            superpoint.y2 = mapped[1];
        }

        // The paths are reset rather than recreated, so the Path objects from setPaint are reused
        // on every rebuild.
        linePath.reset();
        boderPath.reset();
        bgPath.reset();

        //刻度尺四边边界、背景区域，前两个point是头尾
        Superpoint p1 = points.get(0),
                p2 = points.get(1);

        // Border and background trace the same rectangle: down the start edge, across to the end
        // edge, back up, then home.
        boderPath.moveTo(p1.x1, p1.y1);
        boderPath.lineTo(p1.x2, p1.y2);
        boderPath.lineTo(p2.x2, p2.y2);
        boderPath.lineTo(p2.x1, p2.y1);
        boderPath.lineTo(p1.x1, p1.y1);

        bgPath.moveTo(p1.x1, p1.y1);
        bgPath.lineTo(p1.x2, p1.y2);
        bgPath.lineTo(p2.x2, p2.y2);
        bgPath.lineTo(p2.x1, p2.y1);
        bgPath.lineTo(p1.x1, p1.y1);

        // Skips the two end edges; every later entry is a tick segment.
        int start1 = 2;
        if (showRules) {
            for (int i = start1; i < points.size(); i++) {
                Superpoint superpoint = points.get(i);
                linePath.moveTo(superpoint.x1, superpoint.y1);
                linePath.lineTo(superpoint.x2, superpoint.y2);
            }
        }

        multiPath.add(new MultiPath(bgPath, bgPaint));
        multiPath.add(new MultiPath(boderPath, boderPaint));
        multiPath.add(new MultiPath(linePath, linePaint));

        setDirtyRect();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws only with exactly two end points and more than ten ticks. The size bound also
        // guarantees that points.get(12) exists, which the label for tick 0 reads.
        if (superPath.size() == 2
                && points != null && points.size() > 12) {
            super.draw(canvas);

            // index counts ticks from 0 while i walks points from 2, so each tenth tick gets the
            // label index / 10: 0, 1, 2 and so on.
            int index = 0;
            for (int i = 2; i < points.size(); i++) {

                if (index % 10 == 0) {
                    String text = String.valueOf(index / 10);
                    // Single-digit labels use the factor 9.4 and longer labels 8.8 in the offset
                    // size * step.
                    float size = text.length() == 1 ? 9.4f : 8.8f;

                    // Labels after the first run along the stretch from the previous long tick's
                    // outer end to the current one's, extended 10 px in x, and are pushed size *
                    // step along it. With step 2 and label "1", that is 18.8 px into a stretch of
                    // about 20 px, which puts the text near the current tick. The positive
                    // vertical offset of 20 places it below the path.
                    if (i >= 12 && i < points.size()) {
                        Superpoint superpoint = points.get(i - 10);
                        Superpoint superpoint2 = points.get(i);

                        Path path = new Path();
                        path.moveTo(superpoint.x2, superpoint.y2);
                        path.lineTo(superpoint2.x2 + 10, superpoint2.y2);

                        canvas.drawTextOnPath(text, path, size * step, 20f, textPaint);
                    } else {
                        // The label 0 at i = 2 runs from its own tick, starting 4 px left of it,
                        // toward the tick ten further on, with no horizontal offset.
                        Superpoint superpoint = points.get(i);
                        Superpoint superpoint2 = points.get(i + 10);

                        Path path = new Path();
                        path.moveTo(superpoint.x2 - 4f, superpoint.y2);
                        path.lineTo(superpoint2.x2, superpoint2.y2);

                        canvas.drawTextOnPath(text, path, 0f, 20f, textPaint);
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void setDirtyRect() {
        // Bounds come from the background rectangle, refreshed at the end of each drawPath.
        bgPath.computeBounds(rectF, true);
    }

    @Override
    public void setPaint() {
        // Runs the base paint setup, then builds the ruler's own paints and fresh Path objects.
        // The new paths are not yet in multiPath, so a drawPath call must follow.
        super.setPaint();

        // Tick lines use the pen color at a fixed 2 px width.
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setAlpha(255);
        linePath = new Path();

        // Background is a semi-transparent fill and the border is a stroke, both in fixed colors
        // that do not depend on the pen color.
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#EAECF0"));
        bgPaint.setStrokeWidth(1);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setAlpha(150);
        bgPath = new Path();

        boderPaint = new Paint();
        boderPaint.setColor(Color.parseColor("#CACCD0"));
        boderPaint.setStrokeWidth(1);
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setStrokeJoin(Paint.Join.ROUND);
        boderPaint.setStrokeCap(Paint.Cap.ROUND);
        boderPaint.setAntiAlias(true);
        boderPaint.setDither(true);
        boderPaint.setAlpha(200);
        boderPath = new Path();

        textPaint = new Paint();
        // Label color is read from config for the ruler type, not from params, so it can differ
        // from the tick color.
        textPaint.setColor(config.getPenColor(actionType));
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(20);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setAlpha(255);
    }
}
