/*
 * Records a freehand stroke as touch points in superPath and draws it as a smoothed, dashed path,
 * appending only the new segments on each move. The index field tracks how far the path has been
 * built, and setting it to 0 forces a full rebuild from point 0. When the configured timeout for
 * this action type is positive, lineEnd marks the stroke temporary and has it deleted from its
 * page by action id once the listener reports auto-stop.
 */
package wkb.core2.canvas.action;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import net.ixrono.utils.common.Constants;
import wkb.core2.export.ActionType;
import wkb.core2.listener.OnDrawingListener;

public class DottedLine extends BaseLine {

    private int index;// 记录数据点的位置

    private int hideTimeout;

    public DottedLine() {
        actionType = ActionType.DOTTED_LINE;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        // The timeout is looked up in Constants.tempActionTimeout by the configured key; a missing
        // entry gives 0, which turns auto-deletion off.
        Integer tempActionTiomeout = Constants.tempActionTimeout.get(config.getTempActionTiomeout(actionType));
        hideTimeout = tempActionTiomeout != null ? tempActionTiomeout : 0;
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        // The first point is stored and drawn at once, so drawPath always has a point 0 to start
        // from.
        superPath.add(new PointF(x, y));
        drawPath();
    }

    @Override
    public void lineTo(float x, float y) {
        superPath.add(new PointF(x, y));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        superPath.add(new PointF(x, y));
        drawPath();
        drawing = false;
        if (hideTimeout > 0) {
            params.setTemp(true);
            // The page index is read when the stroke ends, so the later deletion targets the page
            // the stroke was drawn on even if another page is current by then.
            int currentIndex = CanvasUtils.getInstance().pageIndex();
            OnDrawingListener listener = new OnDrawingListener(hideTimeout) {
                @Override
                public void onAutoStop() {
                    // 超时后删除该临时虚线
                    CanvasUtils.getInstance().deleteAction(currentIndex, DottedLine.this.actionId);
                }
            };
            // onTouchUp is called once here; when the listener calls onAutoStop, the stroke is
            // removed using the captured page and actionId.
            listener.onTouchUp();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Resetting index makes drawPath rebuild the whole curve from the current points instead
        // of appending.
        index = 0;
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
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
    public void parseJson(JSONObject jo, String workbookPath, String version) throws Exception {
        superPath.parseJson(jo, workbookPath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        // The loaded points have not been drawn yet, so the path must be built from point 0.
        index = 0;
        drawPath();
    }

    @Override
    public BaseAction copy() {

        // index is 0 in the new instance, so drawPath builds the full curve from the copied
        // points.
        DottedLine newInstance = new DottedLine();

        newInstance.setSuperPath(superPath.copy());
        newInstance.setDirtyRect(new RectF(rectF));
        newInstance.params = copyParams();

        newInstance.setPaint();
        newInstance.drawPath();
        newInstance.drawBorder();

        return newInstance;
    }

    private void drawPath() {

        // At index 0 the path restarts at point 0. Once a segment is added, index is non-zero and
        // later calls only extend the path.
        if (index == 0) {
            path.reset();
            path.moveTo(superPath.get(0).x, superPath.get(0).y);
        }

        PointF mPreviousPoint = superPath.get(index);
        float mPreviousX = mPreviousPoint.x;
        float mPreviousY = mPreviousPoint.y;

        // Each stored point becomes the control point of a quadratic curve that ends at the
        // midpoint to the next sample, which smooths the stroke. Example: points (0,0), (10,0),
        // (10,10) give quadTo(0,0, 5,0) then quadTo(10,0, 10,5), so the curve ends half-way to the
        // last point.
        for (int i = index + 1; i < superPath.size(); i++) {
            PointF currentPoint = superPath.get(i);
            path.quadTo(mPreviousX, mPreviousY, (currentPoint.x + mPreviousX) / 2, (currentPoint.y + mPreviousY) / 2);
            mPreviousX = currentPoint.x;
            mPreviousY = currentPoint.y;
            index++;
        }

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
        // Dash and gap are both applyDimension(width + 5), the same scaling as the stroke width,
        // with phase 1.
        float dash = WkbCore.INSTANCE.applyDimension(widthPixel + 5);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dash, dash, dash, dash}, 1);
        paint.setPathEffect(dashPathEffect);

    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void restitute(Matrix matrix) {
    }

}
