/*
 * Draws a function graph inside a square area the user drags out on the canvas. moveTo fixes an
 * anchor, each lineTo turns the drag into a top-left and bottom-right corner pair in superPath,
 * and drawPath rebuilds every Path from those two points. The axes with arrowheads, an optional
 * grid of step-pixel cells and the curve chosen by actionType are each paired with their Paint and
 * put into multiPath. toJson saves the two corners plus pen colour, width and style, and parseJson
 * restores them and redraws. setPaint replaces the Path objects as well as the Paints, so a
 * drawPath call must follow it.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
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
import wkb.core2.util.DisplayUtil;

public class FuncImage extends BaseShape {

    /**
     * Curve, axis and grid each have a Paint and a Path; setPaint creates new objects for all six
     * rather than resetting them.
     */
    private Paint linePaint;
    private Paint axisPaint;
    private Paint gridPaint;
    private Path linePath;
    private Path axisPath;
    private Path gridPath;

    // 0 为完全透明，255 为完全不透明
    private int axisPaintAlpha = 100;
    private int gridPaintAlpha = 150;

    /**
     * Pixels per function unit on both axes, 26 dp converted by DisplayUtil.dip2px. It also sets
     * the grid spacing and the size below which drawAxis draws only stubs.
     */
    private float step;
    /**
     * Anchor recorded by moveTo. Every lineTo measures from it, not from the previous lineTo, so
     * each drag update rebuilds the square from scratch.
     */
    private float currentX;
    private float currentY;

    public FuncImage(int actionType) {
        this.actionType = actionType;
        superPath.setActionType(actionType);
        step = (float) DisplayUtil.dip2px(26.0F);
        multiPath = new ArrayList<>();
        // Fill here fills nothing. It only switches the grid on in drawPath.
        Paint.Style style = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
        params.setRotatable(false);
        params.setErasable(false);
        // setPaint also creates the Paths, so it has to run before any drawPath can use them.
        setPaint();
    }

    @Override
    public void moveTo(float x1, float y1) {
        drawing = true;
        // Only the anchor is stored. isAvailable stays false until the first lineTo replaces it
        // with the two corners.
        superPath.add(new PointF(x1, y1));
        currentX = x1;
        currentY = y1;
    }

    @Override
    public void lineTo(float x2, float y2) {
        // Corners go into superPath as top-left then bottom-right. Dragging left swaps the x
        // values so x1 is the left edge. Dragging up makes the pointer y the top; otherwise the
        // anchor y stays the top. Example: anchor (100,100) to (160,130) gives
        // (100,100),(160,160). Anchor (100,100) to (40,50) swaps x to 40..100 and gives
        // (40,50),(100,110).
        float x1 = currentX;
        float y1 = currentY;
        // the area is kept square: its height follows the horizontal distance
        float mY = y1 + x2 - x1;
        float aY = y2 - y1;
        if (x2 - x1 < 0) {
            mY = y1 + x1 - x2;
            float tempX = x1;
            x1 = x2;
            x2 = tempX;
        }
        // Upward drag: after the swap x2 - x1 is the positive width, so the square hangs down from
        // the pointer's y by that width.
        if (aY < 0) {
            mY = y2 + x2 - x1;
        } else {
            y2 = y1;
        }

        // Clearing drops the anchor and older corners, so after a lineTo superPath holds exactly
        // two points. drawGrid and the range checks in drawLine depend on this top-left,
        // bottom-right order.
        superPath.clear();
        superPath.add(new PointF(x1, y2));
        superPath.add(new PointF(x2, mY));
        drawPath();
    }

    @Override
    public void pointsTranslate(int index, float fx, float fy) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds every path from superPath's current corners. The matrix argument itself is not
        // read here.
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Ending the drag keeps the last square. No corner is added.
        drawing = false;
    }

    @Override
    public boolean isAvailable() {
        // A bare moveTo leaves one point, so a tap without a drag is unavailable and toJson
        // returns null for it. drawPath reads index 1, so it needs the two points too.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // While drawing, pen attributes live in params. They are copied onto superPath so the
        // serialised record carries the current colour, width and style with the corners.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        superPath.parseJson(json, filePath, version);
        // The reverse of toJson: pen attributes read along with the corners are moved back into
        // params.
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        // setPaint comes before drawPath. It swaps in fresh Paths and applies the restored colour
        // and width, and drawPath then fills those new Paths and puts them into multiPath.
        setPaint();
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public BaseAction copy() {
        // The constructor loads config defaults. copyParams then overwrites them, and setPaint
        // runs again so the copy's paints use the copied colour and width.
        FuncImage dst = new FuncImage(actionType);
        dst.setSuperPath(superPath.copy());
        dst.setDirtyRect(new RectF(rectF));
        dst.params = copyParams();
        dst.setPaint();
        dst.drawPath();
        dst.drawBorder();
        return dst;
    }

    private void drawPath() {
        // multiPath is emptied and refilled on every call: axis first, grid only for FILL style,
        // curve last. Entries hold the Path and Paint objects themselves, so after setPaint
        // replaces them only another drawPath makes multiPath current.
        multiPath.clear();
        drawAxis();
        multiPath.add(new MultiPath(axisPath, axisPaint));
        if (params.getPenStyle() == Paint.Style.FILL) {
            drawGrid();
            multiPath.add(new MultiPath(gridPath, gridPaint));
        }
        drawLine();
        multiPath.add(new MultiPath(linePath, linePaint));
    }

    // Plots the function selected by actionType, one unit being step pixels
    private void drawLine() {
        linePath.reset();
        PointF pF1 = superPath.get(0);
        PointF pF2 = superPath.get(1);
        // Samples one x per pixel column across the middle three quarters of the square, an eighth
        // trimmed from each side. xr = (i - centerX) / step is the unit coordinate, and screen y
        // is centerY - step * yr, subtracted because screen y grows downward. Example: step 52,
        // centre (200,200), i = 252 gives xr = 1; for y = x^2, yr = 1 and y = 148.
        int startX = (int) (pF1.x + (pF2.x - pF1.x) / 8);
        int endX = (int) (pF2.x - (pF2.x - pF1.x) / 8);
        // The int cast applies to the sum before halving, so the centre is a whole pixel. Because
        // i starts at an int and steps by 1, i reaches centerX exactly and xr is exactly 0 there;
        // the 1/x cases depend on this.
        int centerX = (int) (pF1.x + pF2.x) / 2;
        int centerY = (int) (pF1.y + pF2.y) / 2;
        // When true, the next accepted point starts a new segment with moveTo. A point dropped by
        // the range check leaves it as is, so the next visible point is joined to the last one by
        // a straight line.
        boolean noDrawYet = true;
        List<Float> list = new ArrayList<>();
        // An actionType with no case here leaves linePath empty.
        switch (actionType) {
            case ActionType.FUNCIMAGE_1:
                // y = x
                for (int i = startX, maxNums = endX; i <= maxNums; i++) {
                    // Works in pixels, without step. y first follows y - centerY = x - centerX and
                    // is then mirrored about centerY to 2 * centerY - y, so the line rises to the
                    // right. Example: centre (100,100) and x = 110 give 110, then 90. While the
                    // area is square the offsets stay within three eighths of the width, so no
                    // range check is needed.
                    int x = i, y = centerY - centerX + x;
                    y = y + (centerY - y) * 2;
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else
                        linePath.lineTo(x, y);
                }
                break;
            case ActionType.FUNCIMAGE_2:
                // y = 1 / x
                for (float i = startX; i <= endX; i += 1) {
                    float xr = ((i - centerX) / step);
                    float yr = (float) Math.pow(xr, -1);
                    // When i equals centerX, xr is exactly 0 and pow gives Infinity. The segment
                    // breaks there, so the two branches are not joined across the vertical axis.
                    if (Float.isInfinite(yr) || Float.isNaN(yr)) {
                        noDrawYet = true;
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    // Points beyond the top or bottom edge are dropped. This assumes pF1 is the
                    // top corner, as lineTo stores it.
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_3:
                // y = x^2
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = (float) Math.pow(xr, 2);
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_5:
                // y = x^3
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = (float) Math.pow(xr, 3);
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_4:
                // y^2 = x, both branches
                list.clear();
                // For xr < 0 Math.sqrt returns NaN, so the left half is skipped. The upper branch
                // is drawn first. Example: xr = 4 gives yr = 2, two steps above the axis.
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = (float) Math.sqrt(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                // Reset so the lower branch starts with moveTo and is not joined to the end of the
                // upper branch at the right edge.
                noDrawYet = true;
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = -(float) Math.sqrt(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_6:
                // y = x^(1/2)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Same as the upper branch of the previous case. The lower half is not drawn.
                    float yr = (float) Math.sqrt(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_7:
                // y = x^(1/3)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Math.cbrt is defined for negative input, so this curve runs continuously
                    // through both halves. The NaN check does not fire for finite xr.
                    float yr = (float) Math.cbrt(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_8:
                // y^2 = x^2 + 1, both branches
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // The root is at least 1, so this branch never yields NaN and stays at least
                    // one step above the axis. The second loop draws its mirror below as a
                    // separate segment.
                    float yr = (float) Math.sqrt(Math.pow(xr, 2) + 1);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }

                noDrawYet = true;
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = -(float) Math.sqrt(Math.pow(xr, 2) + 1);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_9:
                // y^2 = x^2 - 1, both branches; a point on the x axis ends a segment
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // For |xr| < 1 the root is NaN and the point is skipped without breaking the
                    // segment. Only a root of exactly 0, at xr = ±1, breaks it, through the check
                    // below. Example: step 52, centerX 200: i = 148 gives xr = -1 and y = centerY,
                    // ending the left arm; 149 to 251 are skipped; 252 gives xr = 1 and starts the
                    // right arm.
                    float yr = (float) Math.sqrt(Math.pow(xr, 2) - 1);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                        if (y == centerY) {
                            noDrawYet = true;
                        }
                    }
                }

                noDrawYet = true;
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Negating a zero root gives -0, and centerY - step * -0 still equals centerY,
                    // so the same vertex test works for the lower branch.
                    float yr = -(float) Math.sqrt(Math.pow(xr, 2) - 1);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                        if (y == centerY) {
                            noDrawYet = true;
                        }

                    }
                }
                break;
            case ActionType.FUNCIMAGE_10:
                // y = sin(x)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // sin and cos are finite everywhere, so only the range check can skip a point.
                    // The amplitude is one unit, which is step pixels.
                    float yr = (float) Math.sin(xr);
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
            case ActionType.FUNCIMAGE_11:
                // y = cos(x)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // At xr = 0 the cosine curve is one step above the axis, where the sine curve
                    // crosses it.
                    float yr = (float) Math.cos(xr);
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_12:
                // y = tan(x); very large values start a new segment
                noDrawYet = true;
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    float yr = (float) Math.tan(xr);
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    // Near an asymptote the value jumps from large positive to large negative. A
                    // sample beyond 50 units either way breaks the segment, so the next accepted
                    // sample starts with moveTo instead of a line from the previous branch.
                    // Example: yr = 60 is skipped and resets noDrawYet.
                    if (Math.abs(yr) > 50) {
                        noDrawYet = true;
                        continue;
                    }
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_13:
                // y = 10^x
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Always positive, so the curve stays above the axis. It crosses the vertical
                    // axis one step above the centre, and the range check cuts the steep right
                    // side at the top edge.
                    float yr = (float) Math.pow(10, xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_14:
                // y = log10(x)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Negative xr gives NaN and xr = 0 gives -Infinity. Both are skipped, so the
                    // curve starts just right of the vertical axis and crosses the horizontal axis
                    // at xr = 1.
                    float yr = (float) Math.log10(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_15:
                // y = 2^x
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Passes one step above the centre at xr = 0 and two steps at xr = 1.
                    float yr = (float) Math.pow(2, xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_16:
                // y = log2(x)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Base-2 logarithm by change of base. At xr = 2 it gives 1, one step above the
                    // axis. It shares log10's domain skips.
                    float yr = (float) (Math.log(xr) / Math.log(2));
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_17:
                // y = e^x
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Math.E is narrowed to float first, so the base is the float nearest e.
                    float yr = (float) Math.pow((float) Math.E, xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_18:
                // y = ln(x)
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // Same domain handling as log10, crossing the axis at xr = 1.
                    float yr = (float) Math.log(xr);
                    if (Float.isNaN(yr) || Float.isInfinite(yr)) {
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }
                }
                break;
            case ActionType.FUNCIMAGE_19:
                // y = x + 1 / x
                noDrawYet = true;
                for (float i = startX; i <= endX; i += 1) {
                    float xr = (i - centerX) / step;
                    // As with 1/x, xr = 0 gives Infinity and breaks the segment. That separates
                    // the left branch, below the axis, from the right one above it. Example: xr =
                    // 1 gives yr = 2, and xr = -1 gives -2.
                    float yr = (float) (xr + Math.pow(xr, -1));
                    if (Float.isInfinite(yr) || Float.isNaN(yr)) {
                        noDrawYet = true;
                        continue;
                    }
                    float x = centerX + step * xr;
                    float y = centerY - step * yr;
                    if (y < pF1.y || y > pF2.y) {
                        continue;
                    }
                    if (noDrawYet) {
                        linePath.moveTo(x, y);
                        noDrawYet = false;
                    } else {
                        linePath.lineTo(x, y);
                    }

                }
                break;
        }
    }

    private void drawAxis() {
        axisPath.reset();
        PointF p1 = superPath.get(0);
        PointF p2 = superPath.get(1);
        // Bounds use min and max, so unlike drawGrid this works with the corners in either order.
        float startX = p1.x > p2.x ? p2.x : p1.x;
        float startY = p1.y > p2.y ? p2.y : p1.y;
        float endX = p1.x > p2.x ? p1.x : p2.x;
        float endY = p1.y > p2.y ? p1.y : p2.y;
        float centerX = (p1.x > p2.x ? p2.x : p1.x) + Math.abs(p1.x - p2.x) / 2;
        float centerY = (p1.y > p2.y ? p2.y : p1.y) + Math.abs(p1.y - p2.y) / 2;
        // Arrowhead size and stub length: applyDimension(2), truncated to whole pixels.
        int diffDis = (int) WkbCore.INSTANCE.applyDimension(2);
        float differX = endX - startX;
        float differY = endY - startY;
        boolean horizontal;
        // horizontal is true when half the width is below one step, meaning less than one unit
        // each side of the centre. The horizontal axis then shrinks to a stub right of the centre
        // and gets no arrowhead. Example: step 52 and width 90 give 45 < 52, so only the stub is
        // drawn.
        if (Math.abs(differX) / 2 < step) {
            horizontal = true;
        } else {
            horizontal = false;
        }
        boolean vertical;
        // The same test on the height. When it holds, the vertical axis becomes a stub running
        // from diffDis above the centre down to the centre.
        if (Math.abs(differY) / 2 < step) {
            vertical = true;
        } else {
            vertical = false;
        }
        if (horizontal) {
            axisPath.moveTo((startX + endX) / 2, centerY);
            axisPath.lineTo((startX + endX) / 2 + diffDis, centerY);
        } else {
            // 横轴
            axisPath.moveTo(startX, centerY);
            axisPath.lineTo(endX, centerY);
        }
        if (vertical) {
            // 竖轴
            axisPath.moveTo(centerX, centerY - diffDis);
            axisPath.lineTo(centerX, centerY);
        } else {
            // 竖轴
            axisPath.moveTo(centerX, startY);
            axisPath.lineTo(centerX, endY);
        }
        if (!horizontal) {
            //横轴右边
            axisPath.moveTo(endX, centerY);
            axisPath.lineTo(endX - diffDis * 2, centerY - diffDis);

            axisPath.moveTo(endX, centerY);
            axisPath.lineTo(endX - diffDis * 2, centerY + diffDis);
        }
        if (!vertical) {
            //竖轴上面

            axisPath.moveTo(centerX, startY);
            axisPath.lineTo(centerX - diffDis, startY + diffDis * 2);

            axisPath.moveTo(centerX, startY);
            axisPath.lineTo(centerX + diffDis, startY + diffDis * 2);

        }
        // drawPath always calls drawAxis, so every rebuild also refreshes the dirty rect.
        setDirtyRect();
    }

    private void drawGrid() {
        gridPath.reset();
        PointF p1 = superPath.get(0);
        PointF p2 = superPath.get(1);


        // Lines are laid every step pixels outward from the centre, so one line lies on each axis.
        // The loops treat p1 as the smaller and p2 as the larger coordinate, which is the order
        // lineTo stores. Example: corners (0,0) and (130,130), step 52: going up, lines at 65 and
        // 13; going down, 65 again and 117. The strict comparisons leave out lines on the border
        // itself.
        float centerX = (p1.x + p2.x) / 2;
        float centerY = (p1.y + p2.y) / 2;
        for (float i = centerY; i > p1.y; i -= step) {
            gridPath.moveTo(p1.x, i);
            gridPath.lineTo(p2.x, i);
        }

        for (float i = centerY; i < p2.y; i += step) {
            gridPath.moveTo(p1.x, i);
            gridPath.lineTo(p2.x, i);
        }


        // Vertical lines use the same spacing and span from the top edge to the bottom edge.
        for (float i = centerX; i > p1.x; i -= step) {
            gridPath.moveTo(i, p1.y);
            gridPath.lineTo(i, p2.y);
        }

        for (float i = centerX; i < p2.x; i += step) {
            gridPath.moveTo(i, p1.y);
            gridPath.lineTo(i, p2.y);
        }

    }

    @Override
    public void setDirtyRect() {
        super.setDirtyRect();
        // computeBounds overwrites rectF with the axis bounds, then the curve is added, since with
        // both stubs drawn the axis bounds cover only the stubs.
        axisPath.computeBounds(rectF, true);
        RectF curveBounds = new RectF();
        // An empty curve, from an unknown actionType or no sample inside the area, leaves rectF as
        // the axis bounds, because RectF.union ignores an empty rectangle.
        linePath.computeBounds(curveBounds, true);
        rectF.union(curveBounds);
    }

    @Override
    protected void setPaint() {
        // Rebuilds all three Paints and replaces all three Paths with empty ones. Callers must run
        // drawPath afterwards, or multiPath keeps the old objects.
        float penWidth = params.getPenWidth();
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        // Only the curve's width comes from the pen and is converted by applyDimension. The axis
        // and grid widths below are raw pixels.
        linePaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penWidth));
        // The curve is always stroked, whatever the pen style in params. That style only decides
        // the grid in drawPath.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // Forces full opacity after setColor, overriding any alpha in the pen colour.
        linePaint.setAlpha(255);
        linePath = new Path();

        axisPaint = new Paint();
        // A fixed dark grey that does not follow the pen colour. Its transparency comes from
        // axisPaintAlpha.
        axisPaint.setColor(Color.argb(axisPaintAlpha, 30, 30, 30));
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPath = new Path();

        gridPaint = new Paint();
        // The grid uses a lighter grey, with its own alpha, and a thinner line than the axes.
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
