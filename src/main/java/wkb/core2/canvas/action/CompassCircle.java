/*
 * Holds a finished compass arc as its own erasable shape. superPath keeps the pin first and then
 * the sampled tip points, the same layout Compass collects in circlePoints. drawPath rebuilds a
 * single path from them: a dot at the pin plus an arc between each consecutive pair of samples,
 * all using the radius from the pin to the first sample. The list constructor, parseJson and copy
 * fill superPath and then call drawPath, and lineTo and pointsTranslate(Matrix) redraw from the
 * current points.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import net.ixrono.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class CompassCircle extends BaseShape {
    private float startTouchX, startTouchY;

    public CompassCircle() {
        init();
    }

    public CompassCircle(List<PointF> pointFs) {
        // Each point is copied into a new PointF, so later changes to the caller's list do not
        // reach this shape.
        for (PointF pointF : pointFs) {
            superPath.add(new PointF(pointF.x, pointF.y));
        }
        // init must run before drawPath so the paint is configured.
        init();
        drawPath();
    }

    private void init() {
        actionType = ActionType.COMPASS_CIRCLE;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(ActionType.COMPASS));
        params.setPenWidth(config.getPenWidth(ActionType.COMPASS));
        params.setPenStyle(Paint.Style.STROKE);
        params.setRotatable(false);
        // Unlike Compass, the arc can be erased.
        params.setErasable(true);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
    }

    @Override
    public void lineTo(float x, float y) {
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
    public void pointsTranslate(int controlPointsIndex, float dx, float dy) {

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
        if (!isAvailable()) return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        superPath.parseJson(json, filePath, version);
        params.setPenColor(superPath.getPenColor());
        // The paint width comes from setPaint, which uses the configured width, so the loaded width
        // affects only params.
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        // The constructor already draws from the current points; setSuperPath then swaps in a copy
        // of the whole superPath, and the second drawPath redraws from it.
        CompassCircle action = new CompassCircle(superPath.getPoints());
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    private void drawPath() {
        // Needs the pin plus at least two samples to form one arc; with fewer, path is left
        // unchanged.
        if (superPath.getPoints().size() < 3) return;
        path.reset();
        PointF p = superPath.getPoints().get(0);
        // 起点.加1的半径是为了画起点小点
        path.addCircle(p.x, p.y, 1, Path.Direction.CW);
        // One radius for every arc, measured from the pin to the first sample, so later samples
        // contribute only their angles.
        float r = AxisUtils.distance(p.x, p.y, superPath.get(1).x, superPath.get(1).y);
        for (int i = 1; i < superPath.getPoints().size() - 1; ) {
            PointF p1 = superPath.getPoints().get(i++);
            // 开始角度
            float startDegree = AxisUtils.rotation(p.x, p.y, p1.x, p1.y);
            float endDegree = AxisUtils.rotation(p.x, p.y, superPath.getPoints().get(i).x, superPath.getPoints().get(i).y);
            if (startDegree < 0) startDegree += 360;
            if (endDegree < 0) endDegree += 360;
            // The sweep is folded into [-180, 180] so each arc goes the shorter way: start 10 and
            // end 350 give 340, folded to -20.
            float degree = endDegree - startDegree;
            if (degree > 180)
                degree = -(360 - degree);
            if (degree < -180)
                degree = -(-360 - degree);
            path.addArc(p.x - r, p.y - r, p.x + r, p.y + r, startDegree + 180, degree);
        }
        setDirtyRect();
    }

    @Override
    public void setPaint() {
        super.setPaint();
        // Color, like width, comes from config rather than params.
        paint.setColor(config.getPenColor(ActionType.COMPASS));
        paint.setStrokeWidth(config.getPenWidth(ActionType.COMPASS));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(0xff);
    }
}
