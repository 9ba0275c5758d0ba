/*
 * Builds a smooth curve through points that grow across several gestures. moveTo and lineTo add or
 * move the last point in superPath, and drawPath asks BezierSpline for two lists of control points
 * and joins consecutive points with cubic segments in path. drawing stays true across gestures
 * until isDrawing(false) is called, so each later gesture adds one point.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.BezierSpline;
import wkb.core2.export.ActionType;

public class Curve extends BaseShape {

    private ArrayList<PointF> firstControlPoints;
    private ArrayList<PointF> secondControlPoints;
    private boolean isMoving = false;

    public Curve() {
        actionType = ActionType.CURVE;
        superPath.setActionType(actionType);
        firstControlPoints = new ArrayList<>();
        secondControlPoints = new ArrayList<>();
        Paint.Style fillMode = Paint.Style.STROKE;
        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(fillMode);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        // The first moveTo only starts the point list; a later one, while drawing is still true,
        // adds a point and sets isMoving so the coming lineTo calls move that point.
        if (!drawing) {
            drawing = true;
            superPath.add(new PointF(x, y));
        } else {
            superPath.add(new PointF(x, y));
            isMoving = true;
            if (superPath.size() >= 2) drawPath();
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // Within a gesture only the first lineTo appends; later ones replace the last point, so
        // the new point follows the finger. Example: moveTo p0, lineTo p1, lineTo p2 leaves [p0,
        // p2].
        if (!isMoving) {
            superPath.add(new PointF(x, y));
            isMoving = true;
        } else {
            superPath.set(superPath.size() - 1, new PointF(x, y));
        }

        if (superPath.size() >= 2) drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // drawing is not cleared here, so the next moveTo continues this curve.
        isMoving = false;
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void pointsTranslate(int which, float dx, float dy) {

    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) return null;

        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jObj, String filePath, String version) throws Exception {
        superPath.parseJson(jObj, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Curve copy = new Curve();
        copy.setSuperPath(superPath.copy());
        copy.setDirtyRect(new RectF(rectF));
        copy.params = copyParams();
        copy.setPaint();
        copy.drawPath();
        copy.drawBorder();
        return copy;
    }

    public void isDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    private void drawPath() {
        path.reset();
        // Needs at least one point, so parseJson and copy only work on a non-empty point list.
        path.moveTo(superPath.get(0).x, superPath.get(0).y);

        // 计算贝塞尔曲线控制点
        BezierSpline.getCurveControlPoints(
                superPath.getPoints(),
                firstControlPoints,
                secondControlPoints
        );

        // Segment i uses control points i - 1, so after the call each list must hold at least
        // size() - 1 entries.
        for (int i = 1; i < superPath.size(); i++) {
            path.cubicTo(
                    firstControlPoints.get(i - 1).x,
                    firstControlPoints.get(i - 1).y,
                    secondControlPoints.get(i - 1).x,
                    secondControlPoints.get(i - 1).y,
                    superPath.get(i).x,
                    superPath.get(i).y
            );
            // Starts a new contour at each end point, so the segments are stroked as separate
            // pieces.
            path.moveTo(superPath.get(i).x, superPath.get(i).y);
        }

        setDirtyRect();
    }
}
