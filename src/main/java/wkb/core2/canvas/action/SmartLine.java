/*
 * Draws a freehand smart-pen stroke. While the finger moves, points accumulate in superPath and
 * drawPath(false) extends a smoothed curve incrementally. On release, a stroke spanning more than
 * 90 px goes through SmartLineUtils.autoLine, which may replace the points and mark the result as
 * a circle. The final shape is then redrawn from scratch with drawPath(true). mark tracks how far
 * the incremental curve has got, and isCircle is saved to JSON and restored from it.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.SmartLineUtils;
import wkb.core2.export.ActionType;

public class SmartLine extends BaseShape {

    private SmartLineUtils smartLineUtils;

    private boolean isCircle;
    /**
     * Index of the last point already added to the incremental curve; drawPath(false) continues
     * from here.
     */
    private int mark = 0;
    private int hideTimeout = 0;

    public SmartLine() {
        super();
        actionType = ActionType.SMART_PEN;
        superPath.setActionType(actionType);

        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);

        setPaint();

        smartLineUtils = new SmartLineUtils();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        superPath.add(new PointF(x, y));
        // With only the first point present, drawPath(false) just resets the path and moves to it.
        drawPath(false);
    }

    @Override
    public void lineTo(float x, float y) {
        superPath.add(new PointF(x, y));
        // Drawing waits for three points. The first such call starts again from point 0, because
        // mark is still 0.
        if (superPath.size() >= 3) {
            drawPath(false);
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        superPath.add(new PointF(x, y));
        List<PointF> pointFS = superPath.getPoints();

        //跨度足够大时才矫正为直线或圆线
        if (smartLineUtils.getMaxDistance(pointFS) > 90) {
            // A circle is flagged only when autoLine returns exactly two points and SmartLineUtils
            // reports a circle.
            List<PointF> newPointFS = smartLineUtils.autoLine(pointFS);
            if (newPointFS.size() == 2 &&
                    smartLineUtils.isCircle()) {
                isCircle = true;
            }
            superPath.setPoints(newPointFS);
        }
        // The full rebuild with straight segments replaces the smoothed preview curve.
        drawPath(true);

        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Ignores the matrix and rebuilds the final straight-segment form from superPath.
        drawPath(true);
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String path) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        // isCircle is stored with the path so that parseJson can restore which drawing branch
        // applies.
        superPath.setCircle(isCircle);
        return superPath.toJson(path);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String path, String version) throws Exception {
        superPath.parseJson(jsonObject, path, version);

        // 重新赋值画笔基础属性
        isCircle = superPath.getCircle();
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());

        setPaint();
        drawPath(true);
    }

    @Override
    public BaseAction copy() {
        SmartLine newSmartLine = new SmartLine();
        newSmartLine.setSuperPath(superPath.copy());
        newSmartLine.setDirtyRect(new RectF(rectF));
        newSmartLine.params = copyParams();
        // isCircle must be copied before drawPath so that the copy takes the same branch.
        newSmartLine.isCircle = isCircle;
        newSmartLine.setPaint();
        newSmartLine.drawPath(true);
        // 删除状态，绘制虚线边框
        newSmartLine.drawBorder();
        return newSmartLine;
    }

    /**
     * Any value other than 1 clears the flag.
     */
    public void isCircle(int isCircle) {
        this.isCircle = isCircle == 1;
    }

    /**
     * 绘制线条
     */
    private void drawPath(boolean first) {
        // Circle mode joins point 0 through the next-to-last point with straight lines and closes
        // the path; the last point is left out.
        if (isCircle) {
            path.reset();
            PointF pointF = superPath.get(0);
            path.moveTo(pointF.x, pointF.y);
            for (int i = 1; i < superPath.size() - 1; i++) {
                PointF pointFF = superPath.get(i);
                path.lineTo(pointFF.x, pointFF.y);
            }
            path.close();
            setDirtyRect();
            return;
        } else {
            PointF pointF;
            // first = true rebuilds a straight polyline through every point.
            if (first) {
                path.reset();
                pointF = superPath.get(0);
                path.moveTo(pointF.x, pointF.y);
                if (superPath.size() == 2) {
                    pointF = superPath.get(1);
                    path.lineTo(pointF.x, pointF.y);
                } else {
                    for (int i = 1; i < superPath.size(); i++) {
                        pointF = superPath.get(i);
                        path.lineTo(pointF.x, pointF.y);
                    }
                }
            } else {
                // Incremental mode adds one quadratic segment per new point, with the previous
                // point as control and the midpoint as end. Example: with p0, p1, p2 and mark 0,
                // the path moves to p0, curves to mid(p0,p1) via p0, then to mid(p1,p2) via p1,
                // and mark becomes 2. A later p3 adds one segment to mid(p2,p3) via p2.
                pointF = superPath.get(mark);
                if (mark == 0) {
                    path.reset();
                    path.moveTo(pointF.x, pointF.y);
                }
                float fromPointx = pointF.x, fromPointy = pointF.y;
                for (int i = mark + 1; i < superPath.size(); i++) {
                    PointF pointFF = superPath.get(i);
                    /* 利用曲线↓↓↓ */
                    path.quadTo(fromPointx, fromPointy,
                            (pointFF.x + fromPointx) / 2,
                            (pointFF.y + fromPointy) / 2);
                    fromPointx = pointFF.x;
                    fromPointy = pointFF.y;
                    mark++;
                }
            }
        }
        setDirtyRect();
    }
}
