/*
 * Draws a dashed straight segment from the drag start to the current touch. moveTo stores the
 * anchor, each lineTo replaces superPath with exactly the anchor and the current point, and
 * drawPath strokes the segment between points 0 and 1. toJson and parseJson move pen settings
 * between params and superPath, and both parseJson and copy rebuild the paint before the path.
 */
package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;

public class DottedStraight extends BaseShape {

    /**
     * Anchor from moveTo; it is point 0 of every segment that lineTo builds.
     */
    private float startTouchX;
    private float startTouchY;

    public DottedStraight() {
        actionType = ActionType.DOTTED_STRAIGHT;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {

        // Clearing first keeps superPath at exactly two points, which is what drawPath reads.
        superPath.clear();
        superPath.add(new PointF(startTouchX, startTouchY));
        superPath.add(new PointF(x, y));

        drawPath();

    }

    @Override
    public void lineEnd(float x, float y) {
        // The end touch is not added, so the segment stays where the last lineTo put it. With no
        // lineTo the list stays empty and isAvailable is false.
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the segment from the current points; the matrix is not used here.
        drawPath();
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

        // Returns null for a hidden segment or one that was never dragged.
        if (!isAvailable()) {
            return null;
        }

        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jo, String workbookPath, String version) throws Exception {
        superPath.parseJson(jo, workbookPath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {

        // Constructor defaults are overwritten by the copied points, bounds and params, and
        // setPaint runs again so the colour and dash lengths follow the copied width.
        DottedStraight newInstance = new DottedStraight();

        newInstance.setSuperPath(superPath.copy());
        newInstance.setDirtyRect(new RectF(rectF));
        newInstance.params = copyParams();

        newInstance.setPaint();
        newInstance.drawPath();
        newInstance.drawBorder();

        return newInstance;
    }

    private void drawPath() {
        // Only points 0 and 1 are read, so two points must exist before this runs.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        setDirtyRect();
    }

    @Override
    protected void setPaint() {

        float widthPixel = params.getPenWidth();
        paint.setColor(params.getPenColor());
        paint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(widthPixel));
        paint.setStyle(params.getPenStyle());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(255);
        // Dash and gap are both applyDimension(width + 5), so the dash spacing grows with the pen
        // width; for width 3 each is the scaled value of 8.
        float dash = WkbCore.INSTANCE.applyDimension(widthPixel + 5);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dash, dash, dash, dash}, 1);
        paint.setPathEffect(dashPathEffect);

    }

}
