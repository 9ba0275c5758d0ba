/*
 * Draws a freehand stroke: each touch point is added to superPath and drawPath appends smooth
 * quadratic segments for the points not yet drawn, using index as the count of points already
 * turned into curves. When the configured temporary timeout is positive, lineEnd marks the line as
 * temporary and arranges for it to be deleted from its page. Pen settings come from config at
 * creation and from the JSON when parsed; toJson writes them back.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
import net.ixrono.utils.common.Constants;
import wkb.core2.export.ActionType;
import wkb.core2.listener.OnDrawingListener;

public class Line extends BaseLine {

    /**
     * 起始绘制点
     */
    private int index = 0;

    /**
     * Positive values make the line temporary; zero keeps it.
     */
    private int hideTimeout = 0;

    public Line(){
        actionType = ActionType.LINE;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        // The configured value is a key into Constants.tempActionTimeout; a missing entry gives 0.
        Integer timeout = Constants.tempActionTimeout.get(config.getTempActionTiomeout(actionType));
        hideTimeout = timeout == null ? 0 : timeout;
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        // With index still 0, drawPath resets the path and starts it at this first point.
        superPath.add(new PointF(x, y));
        drawPath(false);
    }

    @Override
    public void lineTo(float x, float y) {
        superPath.add(new PointF(x, y));
        drawPath(false);
    }

    @Override
    public void lineEnd(float x, float y) {
        superPath.add(new PointF(x, y));
        drawPath(false);
        drawing = false;
        if (hideTimeout > 0) {
            params.setTemp(true);
            // The page is captured now, so the deletion targets the page the stroke was drawn on.
            final int pageIndex = CanvasUtils.getInstance().pageIndex();
            OnDrawingListener onDrawingListener = new OnDrawingListener(hideTimeout) {
                @Override
                public void onAutoStop() {
                    CanvasUtils.getInstance().deleteAction(pageIndex, Line.this.actionId);
                }
            };
            // Hands the touch-up to the listener; when it reports onAutoStop, this line is deleted
            // by its id from the captured page.
            onDrawingListener.onTouchUp();
        }
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String workspaceUrl) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(workspaceUrl);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String workspaceUrl, String version) throws Exception {
        superPath.parseJson(jsonObject, workspaceUrl, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath(false);
    }

    @Override
    public BaseAction copy() {
        Line line = new Line();
        line.setSuperPath(superPath.copy());
        line.setDirtyRect(new RectF(rectF));
        line.params = copyParams();
        line.setPaint();
        // A new Line starts with index 0, so this builds the whole path from every stored point.
        line.drawPath(true);
        line.drawBorder();
        return line;
    }

    /**
     * Each new point adds a curve with the previous point as control and the midpoint to the new
     * point as end. Example: points (0,0), (10,0), (10,10) give quadTo((0,0),(5,0)) and then
     * quadTo((10,0),(10,5)), so the path stops halfway to the last point.
     */
    private void drawPath(boolean firstly) {
        if (firstly) {
            // Builds a fresh Path but still starts the curves at index, so callers reset index to
            // 0 first when they need every point.
            Path oriPath = new Path();
            oriPath.moveTo(superPath.get(0).x, superPath.get(0).y);
            PointF p = superPath.get(index);
            float preX = p.x, preY = p.y;
            PointF a;
            int i;
            for (i = index + 1; i < superPath.size(); i++) {
                a = superPath.get(i);
                oriPath.quadTo(preX, preY, (preX + a.x) / 2, (preY + a.y) / 2);

                preX = a.x;
                preY = a.y;
                index++;
            }
            path = oriPath;
            setDirtyRect();
        } else {
            // Only a path with no drawn points is reset; later calls extend the existing path.
            if (index == 0) {
                path.reset();
                path.moveTo(superPath.get(0).x, superPath.get(0).y);
            }
            PointF p = superPath.get(index);
            float preX = p.x, preY = p.y;
            PointF a;
            int i;
            for (i = index + 1; i < superPath.size(); i++) {
                a = superPath.get(i);
                path.quadTo(preX, preY, (preX + a.x) / 2, (preY + a.y) / 2);

                preX = a.x;
                preY = a.y;
                index++;
            }
            setDirtyRect();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Without this reset the rebuilt path would skip the points already counted in index.
        index = 0;
        drawPath(true);
    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }

}
