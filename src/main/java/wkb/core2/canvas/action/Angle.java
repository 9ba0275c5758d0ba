/*
 * Builds a three-point polyline marking an angle over successive touches. The first touch-down
 * fixes the first vertex. The first drag or the second touch-down adds a second point; after that,
 * every drag overwrites the last point and each later touch-down appends one. The gesture ends,
 * clearing drawing, only once three points exist, and only a visible three-point shape is
 * exported.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 角度：由三个点组成的折线，最后一个点随拖动更新
 */
public class Angle extends BaseShape {
    //是否已加入正在拖动的点，之后拖动只更新最后一个点
    private boolean isMoving = false;

    /**
     * Rotation is switched off, and colour and width come from the configured values for ANGLE.
     */
    public Angle() {
        super();
        actionType = ActionType.ANGLE;
        superPath.setActionType(actionType);
        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
    }

    /**
     * Editing single points and restitute do nothing here; pointsTranslate(Matrix) only rebuilds
     * the path from the stored points.
     */
    @Override
    public void pointsTranslate(int i, float x, float y) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public void moveTo(float x, float y) {
        // A new gesture clears earlier points; while drawing is still true, a touch-down adds a
        // vertex instead.
        if (!drawing) {
            drawing = true;
            superPath.clear();
            superPath.add(new PointF(x, y));
        } else {
            superPath.add(new PointF(x, y));
            isMoving = true;
            if (superPath.size() >= 2) {
                drawPath();
            }
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // isMoving is never reset, so after the first added point, later drags in any gesture only
        // move the last point.
        if (!isMoving) {
            superPath.add(new PointF(x, y));
            isMoving = true;
        } else {
            superPath.set(superPath.size() - 1, new PointF(x, y));
        }
        if (superPath.size() >= 2) {
            drawPath();
        }
    }

    @Override
    public void lineEnd(float x, float y) {
        // A lift with fewer than three points keeps drawing true, so the next touch-down continues
        // the same angle.
        if (superPath.size() == 3) {
            drawing = false;
            drawPath();
        }
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() == 3;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable())
            return null;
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
        Angle action = new Angle();
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    /**
     * Rebuilds the path through the stored points in order; superPath must hold at least one
     * point.
     */
    private void drawPath() {
        path.reset();
        PointF pf = superPath.get(0);
        path.moveTo(pf.x, pf.y);
        for (int i = 1; i < superPath.size(); i++) {
            pf = superPath.get(i);
            path.lineTo(pf.x, pf.y);
        }
        setDirtyRect();
    }
}
