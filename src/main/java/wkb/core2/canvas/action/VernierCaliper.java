/*
 * Draws an on-canvas vernier caliper from three points in superPath. Point 0 is the top-left of
 * the main beam, point 1 its bottom-right, and point 2 the left edge of the sliding cursor. A drag
 * sets the beam length, the beam height h is a tenth of that length, and every other shape is laid
 * out as a multiple of h from these points. drawPath rebuilds five paths into multiPath, draw adds
 * the scale numbers, and pointsTranslate with an index slides the cursor. The tick spacing step is
 * a field shared by drawSign, drawSign2 and draw.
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

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

public class VernierCaliper extends BaseShape {
    private float startTouchX, startTouchY;
    /**
     * Distance between main-scale ticks. It starts at 8.86 and is recomputed from the beam width
     * only in STROKE style, so FILL style keeps whatever value it last had.
     */
    private float step;
    /**
     * Created by setPaint, so setPaint has to run before any drawPath call.
     */
    private Path linePath, line2Path, signPath, sign2Path, cursorPath;
    private Paint linePaint, line2Paint, signPaint, sign2Paint, cursorPaint, textPaint;

    public VernierCaliper() {
        actionType = ActionType.CALIPER;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        // The fill flag matters to drawing only through the step rule in drawSign and draw; the
        // visible parts use the fixed paints built in setPaint.
        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        step = 8.86f;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        params.setRotatable(false);
        params.setErasable(false);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        // The touch-down point is appended without clearing superPath, so a tap without a drag
        // leaves one point and isAvailable stays false.
        superPath.add(new PointF(x, y));
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        float startX, endX;
        float subX = x - startTouchX;
        float subY = y - startTouchY;
        // Ordering the x values makes point 0 the left end whichever way the finger moves; the top
        // edge is the smaller of the two y values.
        if (subX < 0) {
            startX = x;
            endX = startTouchX;
        } else {
            endX = x;
            startX = startTouchX;
        }

        float startY;
        if (subY < 0) {
            startY = y;
        } else {
            startY = startTouchY;
        }

        // Height depends only on the horizontal drag. For example, a press at (100, 200) and a
        // move to (600, 260) give points (100, 200), (600, 250) and a cursor point (100, 362.5),
        // with h = 50.
        float y2 = startY + Math.abs(x - startTouchX) / 10;
        float height = y2 - startY;

        superPath.clear();
        superPath.add(new PointF(startX, startY));
        superPath.add(new PointF(endX, y2));
        // The cursor starts at the left end of the beam; its y is 3.25 h down, the bottom of the
        // jaws.
        superPath.add(new PointF(startX, startY + 3.25f * height));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void pointsTranslate(int pointIndex, float dx, float dy) {
        // Only the cursor point moves, and only along x; pointIndex and dy are ignored. It is
        // clamped so the cursor stays between the beam's left end and one.x - 3.25 h, where its
        // 3.25 h wide plate reaches the right end. With zero.x 100, one.x 600 and h 50, two.x
        // stays within 100 to 437.5.
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);
        PointF two = superPath.get(2);

        two.x += dx;
        float h = one.y - zero.y;
        if (two.x < zero.x) {
            two.x = zero.x;
        }
        if (two.x > one.x - 3.25f * h) {
            two.x = one.x - 3.25f * h;
        }
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return (params.isVisible() && superPath.size() >= 3);
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        superPath.parseJson(jsonObject, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        VernierCaliper vernierCaliper = new VernierCaliper();
        vernierCaliper.setSuperPath(superPath.copy());
        vernierCaliper.setDirtyRect(new RectF(rectF));
        vernierCaliper.params = copyParams();
        vernierCaliper.setPaint();
        vernierCaliper.drawPath();
        vernierCaliper.drawBorder();
        return vernierCaliper;
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    private void drawPath() {
        // Every path is rebuilt from the current points and re-added, so multiPath holds exactly
        // five entries after this runs.
        multiPath.clear();

        drawLine();
        multiPath.add(new MultiPath(linePath, linePaint));

        drawSign();
        multiPath.add(new MultiPath(signPath, signPaint));

        drawCursor();
        multiPath.add(new MultiPath(cursorPath, cursorPaint));

        drawLine2();
        multiPath.add(new MultiPath(line2Path, line2Paint));

        drawSign2();
        multiPath.add(new MultiPath(sign2Path, sign2Paint));

        setDirtyRect();
    }

    private void drawLine() {
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);
        // Closed rectangle for the beam, from one pixel left of point 0 to point 1.
        linePath.reset();
        linePath.moveTo(zero.x - 1, zero.y);
        linePath.lineTo(one.x, zero.y);
        linePath.lineTo(one.x, one.y);
        linePath.lineTo(zero.x - 1, one.y);
        linePath.lineTo(zero.x - 1, zero.y);
    }

    private void drawSign() {
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);

        float h = one.y - zero.y;
        // Ticks begin and end 0.2 h inside the beam ends.
        float startX = zero.x + 0.2f * h;
        float endX = one.x - 0.2f * h;

        signPath.reset();
        // Stroke style fits exactly 150 intervals between startX and endX; a usable width of 600
        // gives a step of 4. Below 150 px no main ticks are drawn.
        if (params.getPenStyle() == Paint.Style.STROKE) {
            float width = endX - startX;
            if (width < 150f) {
                return;
            }
            step = width / 150f;
        }

        signPath.reset();
        // The extra 6 px lets the loop still reach the last tick at endX despite float drift from
        // repeatedly adding step.
        float maxWidth = endX - startX + 6;
        int count = 0;
        for (float width = 0; width <= maxWidth; width += step, count++) {
            // Every tenth tick is longest (0.38 h) and every fifth is medium (0.34 h); the others
            // are 0.3 h, all rising from the beam's bottom edge.
            if (count % 10 == 0) {
                signPath.moveTo(startX + width, one.y - 0.38f * h);
                signPath.lineTo(startX + width, one.y);
            } else if (count % 5 == 0) {
                signPath.moveTo(startX + width, one.y - 0.34f * h);
                signPath.lineTo(startX + width, one.y);
            } else {
                signPath.moveTo(startX + width, one.y - 0.3f * h);
                signPath.lineTo(startX + width, one.y);
            }
        }
    }

    private void drawLine2() {
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);

        float h = one.y - zero.y;

        // Fixed jaw outline left of point 0, from 1.25 h above the beam to 3.25 h below its top.
        // It is traced as one closed polygon back to (x0, y0).
        float x0 = zero.x, y0 = zero.y;
        float x1 = zero.x - 0.12f * h, y1 = zero.y;
        float x2 = zero.x - 0.12f * h, y2 = zero.y - 0.58f * h;
        float x3 = zero.x - 0.46f * h, y3 = zero.y - 1.25f * h;
        float x4 = zero.x - 0.46f * h, y4 = zero.y - 0.26f * h;
        float x5 = zero.x - 0.84f * h, y5 = zero.y - 0.26f * h;
        float x6 = zero.x - 0.84f * h, y6 = zero.y + 1.22f * h;
        float x7 = zero.x - 0.34f * h, y7 = zero.y + 3.00f * h;
        float x8 = zero.x, y8 = zero.y + 3.25f * h;
        float x9 = zero.x, y9 = zero.y + 1.5f * h;
        float x10 = zero.x - 0.10f * h, y10 = zero.y + 1.5f * h;
        float x11 = zero.x - 0.10f * h, y11 = zero.y + h;
        float x12 = zero.x, y12 = zero.y + h;

        line2Path.reset();
        line2Path.moveTo(x0, y0);
        line2Path.lineTo(x1, y1);
        line2Path.lineTo(x2, y2);
        line2Path.lineTo(x3, y3);
        line2Path.lineTo(x4, y4);
        line2Path.lineTo(x5, y5);
        line2Path.lineTo(x6, y6);
        line2Path.lineTo(x7, y7);
        line2Path.lineTo(x8, y8);
        line2Path.lineTo(x9, y9);
        line2Path.lineTo(x10, y10);
        line2Path.lineTo(x11, y11);
        line2Path.lineTo(x12, y12);
        line2Path.lineTo(x0, y0);
    }

    private void drawCursor() {
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);
        PointF two = superPath.get(2);

        float h = one.y - zero.y;
        // First polygon: the cursor's upper jaw and the band across the beam top, spanning 3.25 h
        // to the right of point 2.
        float x0 = two.x - 0.8f * h, y0 = zero.y;
        float x1 = two.x - 0.8f * h, y1 = zero.y - 0.58f * h;
        float x2 = two.x - 0.46f * h, y2 = zero.y - 1.25f * h;
        float x3 = two.x - 0.46f * h, y3 = zero.y - 0.26f * h;
        float x4 = two.x + 3.25f * h, y4 = zero.y - 0.26f * h;
        float x5 = two.x + 3.25f * h, y5 = zero.y + 0.14f * h;
        float x6 = two.x + 0.12f * h, y6 = zero.y + 0.14f * h;
        float x7 = two.x + 0.12f * h, y7 = zero.y;

        cursorPath.reset();
        cursorPath.moveTo(x0, y0);
        cursorPath.lineTo(x1, y1);
        cursorPath.lineTo(x2, y2);
        cursorPath.lineTo(x3, y3);
        cursorPath.lineTo(x4, y4);
        cursorPath.lineTo(x5, y5);
        cursorPath.lineTo(x6, y6);
        cursorPath.lineTo(x7, y7);
        cursorPath.lineTo(x0, y0);

        // Second polygon in the same path: the vernier plate below the beam, from 0.766 h down,
        // and the lower jaw reaching 3.25 h, mirroring the fixed jaw.
        x0 = two.x; y0 = zero.y + 1.5f * h;
        x1 = two.x + 0.12f * h; y1 = zero.y + 1.5f * h;
        x2 = two.x + 0.12f * h; y2 = zero.y + 0.766f * h;
        x3 = two.x + 3.25f * h; y3 = zero.y + 0.766f * h;
        x4 = two.x + 3.25f * h; y4 = zero.y + 1.22f * h;
        x5 = two.x + 0.84f * h; y5 = zero.y + 1.216f * h;
        x6 = two.x + 0.34f * h; y6 = zero.y + 3.00f * h;
        x7 = two.x; y7 = zero.y + 3.25f * h;

        cursorPath.moveTo(x0, y0);
        cursorPath.lineTo(x1, y1);
        cursorPath.lineTo(x2, y2);
        cursorPath.lineTo(x3, y3);
        cursorPath.lineTo(x4, y4);
        cursorPath.lineTo(x5, y5);
        cursorPath.lineTo(x6, y6);
        cursorPath.lineTo(x7, y7);
        cursorPath.lineTo(x0, y0);
    }

    private void drawSign2() {
        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);
        PointF two = superPath.get(2);

        float h = one.y - zero.y;
        float startX = two.x + 0.2f * h;
        // The vernier's 20 intervals span 19 main steps; with step 4, smallStep is 3.8 and the 20
        // intervals cover 76 px.
        float smallStep = step * 19 / 20;      //小刻度线间距
        float maxWidth = smallStep * 21;

        sign2Path.reset();
        int count = 0;
        for (float width = 0; width <= maxWidth; width += smallStep, count++) {
            // The loop may make one pass past count 20, but only counts 0 to 20 draw, giving 21
            // ticks hanging down from 0.766 h.
            if (count <= 20) {
                if (count % 10 == 0) {
                    sign2Path.moveTo(startX + width, zero.y + 1.046f * h);
                    sign2Path.lineTo(startX + width, zero.y + 0.766f * h);
                } else if (count % 5 == 0) {
                    sign2Path.moveTo(startX + width, zero.y + 1.006f * h);
                    sign2Path.lineTo(startX + width, zero.y + 0.766f * h);
                } else {
                    sign2Path.moveTo(startX + width, zero.y + 0.966f * h);
                    sign2Path.lineTo(startX + width, zero.y + 0.766f * h);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Anything but exactly three points is skipped, which covers a tap that never reached
        // lineTo.
        if (superPath.size() != 3) {
            return;
        }
        super.draw(canvas);

        PointF zero = superPath.get(0);
        PointF one = superPath.get(1);
        float h = one.y - zero.y;
        float startX = zero.x + 0.2f * h;
        float endX = one.x - 0.2f * h;

        // Same step rule as drawSign, so the labels line up with the ticks; below 150 px it
        // returns before either scale is numbered.
        if (params.getPenStyle() == Paint.Style.STROKE) {
            float width = endX - startX;
            if (width < 150f) {
                return;
            }
            step = width / 150f;
        }

        float maxWidth = endX - startX + 6;
        int count = 0;
        for (float width = 0; width <= maxWidth; width += step, count++) {
            if (count % 10 == 0) {
                // The main scale is numbered 0, 1, 2, ... at every tenth tick; the -4 px shifts
                // each label left of its tick.
                canvas.drawText(String.valueOf(count / 10), startX + width - 4, one.y - 0.48f * h, textPaint);
            }
        }

        PointF two = superPath.get(2);
        startX = two.x + 0.2f * h;
        float smallStep = step * 19 / 20;      //小刻度线间距
        maxWidth = smallStep * 21;

        count = 0;
        for (float width = 0; width <= maxWidth; width += smallStep, count++) {
            if (count <= 20) {
                if (count % 10 == 0) {
                    // Vernier labels appear at counts 0, 10 and 20 and read count / 2, that is 0,
                    // 5 and 10.
                    canvas.drawText(String.valueOf(count / 2), startX + width - 4, zero.y + 1.18f * h, textPaint);
                }
            }
        }
    }

    /**
     * After the base bounds are set, rectF is overwritten with the cursor path's bounds.
     */
    @Override
    public void setDirtyRect() {
        super.setDirtyRect();
        cursorPath.computeBounds(rectF, true);
    }

    @Override
    protected void setPaint() {
        // Besides the paints, this creates fresh Path objects, so calling it discards any built
        // geometry until drawPath runs again. The colors are fixed grays and do not read params.
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setAlpha(255);
        linePath = new Path();

        line2Paint = new Paint();
        line2Paint.setColor(Color.LTGRAY);
        line2Paint.setStrokeWidth(1f);
        line2Paint.setStyle(Paint.Style.FILL);
        line2Paint.setStrokeJoin(Paint.Join.ROUND);
        line2Paint.setStrokeCap(Paint.Cap.ROUND);
        line2Paint.setAntiAlias(true);
        line2Paint.setDither(true);
        line2Paint.setAlpha(255);
        line2Path = new Path();

        cursorPaint = new Paint();
        cursorPaint.setColor(0xFFBBBBBB);
        cursorPaint.setStrokeWidth(1f);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setAlpha(255);
        cursorPath = new Path();

        signPaint = new Paint();
        signPaint.setColor(Color.DKGRAY);
        signPaint.setStrokeWidth(1f);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeJoin(Paint.Join.ROUND);
        signPaint.setStrokeCap(Paint.Cap.ROUND);
        signPaint.setAntiAlias(true);
        signPaint.setDither(true);
        signPaint.setAlpha(255);
        signPath = new Path();

        sign2Paint = new Paint();
        sign2Paint.setColor(Color.DKGRAY);
        sign2Paint.setStrokeWidth(1f);
        sign2Paint.setStyle(Paint.Style.STROKE);
        sign2Paint.setStrokeJoin(Paint.Join.ROUND);
        sign2Paint.setStrokeCap(Paint.Cap.ROUND);
        sign2Paint.setAntiAlias(true);
        sign2Paint.setDither(true);
        sign2Paint.setAlpha(255);
        sign2Path = new Path();

        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        // Labels use a fixed 20 px text size.
        textPaint.setTextSize(20f);
        textPaint.setStrokeWidth(1f);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setAlpha(255);
    }
}
