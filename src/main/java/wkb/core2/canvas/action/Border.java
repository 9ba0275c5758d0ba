/*
 * Builds and paints the selection decoration of a shape: a dashed outline, anchor dots with larger
 * touch rectangles behind them, a degree readout for angle and right-triangle shapes, and a
 * double-arrow bitmap. draw fills mBorderPath, mAnchorPath and mRectFs from the shape type, select
 * mode and dirty rectangle. show paints what draw last built and adds the text and bitmap, so draw
 * must run before show. getCorners hands out the touch rectangles. After touchDown records the
 * bounds, each rotating call turns touch motion into an incremental rotation matrix about their
 * centre.
 */
package wkb.core2.canvas.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;

import net.ixrono.utils.AxisUtils;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.SuperPath;
import wkb.core2.export.ActionType;

public class Border {

    /**
     * Radius of the visible anchor dot, 3 dp.
     */
    private int AnchorR = (int) WkbCore.INSTANCE.applyDimension(3);
    /**
     * Half-size of the square touch area around each anchor, 20 dp, much larger than the dot.
     */
    private int AnchorVR = (int) WkbCore.INSTANCE.applyDimension(20);
    private int COLOR_TRANSPARENT = Color.argb(140, 255, 100, 100);
    private int COLOR_SELECTED = Color.argb(140, 255, 100, 100);
    private int COLOR_MULTI_SELECTED = Color.argb(160, 255, 100, 100);
    private int COLOR_MULTI_SELECTED_INNER = Color.argb(100, 255, 100, 100);
    private int COLOR_CROP = Color.argb(160, 255, 100, 100);
    private int COLOR_TEXT = Color.rgb(4, 87, 183);
    private int COLOR_TEXT_HL = Color.rgb(0, 100, 0);
    /**
     * The last angle from rotating; 0 means there is no earlier sample in this gesture.
     */
    private float lastRotation = 0;
    /**
     * A copy of the shape bounds taken at touchDown; rotation is measured around its centre.
     */
    private RectF lastRectF;

    private Paint mBorderPaint;
    private Path mBorderPath;

    private Paint mAnchorPaint;
    private Path mAnchorPath;

    private Paint mTextPaint;

    private Bitmap arrow;
    private float arrowHeightR;
    private float arrowWidthR;

    private RectF[] mRectFs; // zones touchables des ancres; 4: fleche

    public Border() {
        mBorderPath = new Path();
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setDither(true);
        mBorderPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(1));

        mBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Dashes and gaps of 5 px, with phase 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        mBorderPaint.setPathEffect(dashPathEffect);

        mAnchorPath = new Path();
        mAnchorPaint = new Paint();
        mAnchorPaint.setStyle(Paint.Style.STROKE);
        mAnchorPaint.setAntiAlias(true);
        mAnchorPaint.setDither(true);
        mAnchorPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(1));

        mAnchorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


        mTextPaint = new TextPaint();
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(WkbCore.INSTANCE.applyDimension(12));
        mTextPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(0.2f));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
    }

    /**
     * Rebuilds the outline, the dots and the touch rectangles. mRectFs is replaced by an array
     * sized for the type, and its index is the anchor id, not the point index. marge uses integer
     * halving of the pen width, so a width of 5 adds 2 px to the 2 dp base.
     */
    public void draw(float penWidth, int actionType, BaseAction.SelectModel selectModel, SuperPath superPath, RectF dirtyRectF, boolean hasArrow) {
        // marge autour du rectangle de selection
        int marge = (int) WkbCore.INSTANCE.applyDimension(2) + (int) penWidth / 2;

        // reset en cache des chemins
        mBorderPath.reset();
        mAnchorPath.reset();

        switch (actionType) {
            case ActionType.CURVE:
            case ActionType.ANGLE:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                // Curves and angles get one yellow filled dot and touch area per point, and no
                // outline.
                mRectFs = new RectF[superPath.size()];
                for (int i = 0; i < superPath.size(); i++) {
                    drawBorderAnchor(superPath.get(i).x, superPath.get(i).y, i, true);
                }
                break;
            case ActionType.PARABOLA:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                // Hit index 0 means point 2 and hit index 1 means point 3; points 0 and 1 get no
                // anchor.
                mRectFs = new RectF[2]; // uniquement les 2 points 2 et 3 sont considerees
                drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 0, true);
                drawBorderAnchor(superPath.get(3).x, superPath.get(3).y, 1, true);
                break;
            case ActionType.PARABOLA2:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                mRectFs = new RectF[2]; // uniquement les 2 points 2 et 3 sont considerees
                drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 0, true);
                drawBorderAnchor(superPath.get(3).x, superPath.get(3).y, 1, true);
                break;
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                mRectFs = new RectF[2]; // uniquement les 2 points 2 et 3 sont considerees
                drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 0, true);
                drawBorderAnchor(superPath.get(3).x, superPath.get(3).y, 1, true);
                break;
            case ActionType.CALIPER:
                mBorderPaint.setColor(Color.YELLOW);
                mAnchorPaint.setColor(Color.YELLOW);
                mAnchorPaint.setStyle(Paint.Style.FILL);
                // Hit index 0 means point 2.
                mRectFs = new RectF[1]; // uniquement le point 2 est considere
                drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 0, true);
                break;
            case ActionType.COMPASS:
                // Anchors appear only once all four points exist. With any other count nothing is
                // drawn, and mRectFs keeps the array from the previous call.
                if (superPath.size() == 4) {
                    mBorderPaint.setColor(Color.YELLOW);
                    mAnchorPaint.setColor(Color.YELLOW);
                    mAnchorPaint.setStyle(Paint.Style.FILL);
                    mRectFs = new RectF[3];
                    drawBorderAnchor(superPath.get(1).x, superPath.get(1).y, 0, true);
                    drawBorderAnchor(superPath.get(2).x, superPath.get(2).y, 1, true);
                    drawBorderAnchor(superPath.get(3).x, superPath.get(3).y, 2, true);
                }
                break;
            case ActionType.MULTI_SELECTION:
                mBorderPaint.setColor(COLOR_MULTI_SELECTED);
                mAnchorPaint.setColor(COLOR_MULTI_SELECTED);
                // Eight slots, of which only 0 to 3 are filled, at the exact rectangle corners
                // with no margin and no outline; the rest stay null.
                mRectFs = new RectF[8];
                drawBorderAnchor(dirtyRectF.left, dirtyRectF.top, 0, true);
                drawBorderAnchor(dirtyRectF.right, dirtyRectF.top, 1, true);
                drawBorderAnchor(dirtyRectF.right, dirtyRectF.bottom, 2, true);
                drawBorderAnchor(dirtyRectF.left, dirtyRectF.bottom, 3, true);
                break;
            case ActionType.CROP:
                mBorderPaint.setColor(COLOR_CROP);
                mAnchorPaint.setColor(COLOR_CROP);
                // All eight slots stay null and both paths stay empty.
                mRectFs = new RectF[8];
                break;
            default:

                float l, t, r, b;
                if (selectModel == BaseAction.SelectModel.SINGLE) {
                    mBorderPaint.setColor(COLOR_TRANSPARENT);
                    mAnchorPaint.setColor(COLOR_TRANSPARENT);
                    mRectFs = new RectF[8];
                    // The rectangle grows by marge, and each side stops AnchorR short of the
                    // corners so that the line ends at the edge of the dot.
                    l = dirtyRectF.left - marge;
                    t = dirtyRectF.top - marge;
                    r = dirtyRectF.right + marge;
                    b = dirtyRectF.bottom + marge;
                    float v = (dirtyRectF.left + dirtyRectF.right) / 2;

                    mBorderPath.moveTo(l + AnchorR, t);
                    // With the arrow, the top side leaves a gap of arrowWidthR on either side of
                    // its midpoint. show sets that half-width when it decodes the bitmap, so it is
                    // 0 before the first show.
                    if (hasArrow) {
                        mBorderPath.lineTo(v - arrowWidthR, t);
                        mBorderPath.moveTo(v + arrowWidthR, t);
                        mBorderPath.lineTo(r - AnchorR, t);
                    } else {
                        mBorderPath.lineTo(r - AnchorR, t);
                    }
                    mBorderPath.moveTo(r, t + AnchorR);
                    mBorderPath.lineTo(r, b - AnchorR);
                    mBorderPath.moveTo(r - AnchorR, b);
                    mBorderPath.lineTo(l + AnchorR, b);
                    mBorderPath.moveTo(l, b - AnchorR);
                    mBorderPath.lineTo(l, t + AnchorR);

                } else {
                    mBorderPaint.setColor(COLOR_TRANSPARENT);
                    // Other select models get a plain closed rectangle 2 px out, with no anchors
                    // and an empty touch array.
                    mRectFs = new RectF[0];
                    l = dirtyRectF.left - 2;
                    t = dirtyRectF.top - 2;
                    r = dirtyRectF.right + 2;
                    b = dirtyRectF.bottom + 2;
                    mBorderPath.moveTo(l, t);
                    mBorderPath.lineTo(r, t);
                    mBorderPath.lineTo(r, b);
                    mBorderPath.lineTo(l, b);
                    mBorderPath.close();
                }

                if (selectModel == BaseAction.SelectModel.SINGLE) {
                    // anchor position 0: haut gauche, 1: haut droite, 2: bas droite, 3: bas gauche
                    drawBorderAnchor(l, t, 0, true);
                    drawBorderAnchor(r, t, 1, true);
                    drawBorderAnchor(r, b, 2, true);
                    drawBorderAnchor(l, b, 3, true);

                    if (hasArrow) {
                        // Anchor 4 sits at the top centre. It gets a touch area only, no dot, and
                        // show draws the arrow over it.
                        drawBorderAnchor((l + r) / 2, t, 4, false);
                    }
                }
                break;
        }
    }

    private void drawBorderAnchor(float x, float y, int anchorId, boolean filled) {
        int anchorR = AnchorR;
        int anchorVR = AnchorVR;

        // rectF is the visible dot; rFT is the touch area stored under anchorId, which must be
        // below the length draw gave mRectFs.
        RectF rectF = new RectF(x - anchorR, y - anchorR, x + anchorR, y + anchorR);
        RectF rFT = new RectF(x - anchorVR, y - anchorVR, x + anchorVR, y + anchorVR);

        mRectFs[anchorId] = rFT;

        if (filled) {
            mAnchorPath.addOval(rectF, Path.Direction.CCW);
        }
    }

    public void show(Canvas canvas, int actionType, SuperPath superPath, boolean hasArrow) {
        canvas.drawPath(mBorderPath, mBorderPaint);
        canvas.drawPath(mAnchorPath, mAnchorPaint);

        if (actionType == ActionType.ANGLE) {
            // This is the angle at vertex point 1, from the ray toward point 2 round to the ray
            // toward point 0, with screen y negated so that counterclockwise on screen counts as
            // positive. For a vertex at (0,0), point 0 at (-10,0) and point 2 at (0,-10), atan2
            // gives π minus π/2, which is 90.
            double jauge = Math.atan2(superPath.get(1).y - superPath.get(0).y, superPath.get(0).x
                    - superPath.get(1).x)
                    - Math.atan2(superPath.get(1).y - superPath.get(2).y, superPath.get(2).x
                    - superPath.get(1).x);
            jauge = jauge * 180 / Math.PI;

            // Truncates toward zero, and the text turns green when the value lies within 0.15 of
            // that whole number.
            int i = (int) jauge;
            if (Math.abs(jauge - i) < 0.15) {
                mTextPaint.setColor(COLOR_TEXT_HL);
            } else {
                mTextPaint.setColor(COLOR_TEXT);
            }

            // Negative results wrap into 0 to 359, so -30.4 shows 330.
            String s = String.valueOf(i < 0 ? i + 360 : i);

            canvas.drawText(s + "°", superPath.get(1).x, superPath.get(1).y + WkbCore.INSTANCE.applyDimension(20), mTextPaint);
        }

        if (actionType == ActionType.RIGHT_TRIANGLE) {
            double jauge = Math.atan2(superPath.get(1).y - superPath.get(0).y, superPath.get(0).x
                    - superPath.get(1).x)
                    - Math.atan2(superPath.get(1).y - superPath.get(2).y, superPath.get(2).x
                    - superPath.get(1).x);
            jauge = jauge * 180 / Math.PI;

            int i = (int) jauge;
            if (Math.abs(jauge - i) < 0.15) {
                mTextPaint.setColor(COLOR_TEXT_HL);
            } else {
                mTextPaint.setColor(COLOR_TEXT);
            }
            // The same readout folded into 0 to 180: after wrapping, 270 shows 90.
            i = i < 0 ? i + 360 : i;
            String s = String.valueOf(i > 180 ? (360 - i) : i);

            canvas.drawText(s + "°", superPath.get(1).x, superPath.get(1).y + WkbCore.INSTANCE.applyDimension(20), mTextPaint);
        }

        if (hasArrow) {
            // Decoded lazily, and decoded again after destroy recycles it; the half sizes use
            // integer division.
            if (arrow == null || arrow.isRecycled()) {
                arrow = BitmapFactory.decodeResource(WkbCore.INSTANCE.getResources(), R.drawable.biarrow);
                arrowHeightR = arrow.getHeight() / 2;
                arrowWidthR = arrow.getWidth() / 2;
            }
            // Only a single selection with the arrow fills slot 4.
            if (mRectFs != null && mRectFs.length >= 5 && mRectFs[4] != null) {
                // The bitmap is centred horizontally on anchor 4, with its bottom on the anchor
                // point, so it sits just above the top outline.
                float x = mRectFs[4].left + AnchorVR - arrowWidthR;
                float y = mRectFs[4].top + AnchorVR - arrowHeightR * 2;
                canvas.drawBitmap(arrow, x, y, mAnchorPaint);
            }
        }
    }

    public void destroy() {
        // Releases the bitmap; show decodes it again when needed, so the object stays usable.
        mBorderPath.reset();
        mAnchorPath.reset();
        if (arrow != null) {
            arrow.recycle();
            arrow = null;
        }
    }

    public RectF[] getCorners() {
        // Returns the live array itself. Its length depends on the last draw, and slots may be
        // null.
        return mRectFs;
    }

    public void touchDown(RectF rectF) {
        lastRotation = 0;
        // Copies the rectangle, so the rotation centre stays fixed for the whole gesture.
        lastRectF = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public Matrix rotating(float x, float y) {
        // touchDown must run first, since lastRectF is null until then.
        float rotation = AxisUtils.rotation(lastRectF.centerX(), lastRectF.centerY(), x, y);
        float degree = 0;
        // The first sample only sets the reference and gives a zero turn; after that each call
        // returns the change since the previous sample, so 30 then 35 gives 5. A sample at exactly
        // 0 also counts as having no reference.
        if (lastRotation != 0) {
            degree = rotation - lastRotation;
        }
        lastRotation = rotation;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, lastRectF.centerX(), lastRectF.centerY());

        return matrix;
    }
}
