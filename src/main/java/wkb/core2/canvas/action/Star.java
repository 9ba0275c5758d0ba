/*
 * Builds a five-pointed star from a drag. The press point and the current point are the ends of a
 * diameter of the star's outer circle. drawStar fills superPath with ten alternating outer and
 * inner vertices, and drawPath joins them into a closed polygon. moveTo only records the press
 * point; each lineTo recomputes the vertices, so the star follows the finger.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import net.ixrono.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class Star extends BaseShape {

    /**
     * Press point from moveTo; it is one end of the outer circle's diameter.
     */
    private float startTouchX;
    private float startTouchY;

    public Star() {
        super();
        actionType = ActionType.STAR;
        superPath.setActionType(actionType);

        Paint.Style ovalStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(ovalStyle);

        setPaint();
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        path.reset();
        // drawPath resets the path again before tracing, so this reset has no separate effect on
        // the result.
        drawStar(x, y);
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Ignores the matrix and rebuilds the polygon from superPath's vertices.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String path) throws Exception {
        if (!isAvailable()) {
            // Returns null when not available; otherwise it writes the live params onto superPath
            // before serializing.
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(path);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String path, String version) throws Exception {
        superPath.parseJson(jsonObject, path, version);

        // 重新赋值画笔基础属性
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());

        // setPaint runs before drawPath so that the restored pen color, width and style are used.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Star newStar = new Star();
        newStar.setSuperPath(superPath.copy());
        newStar.setDirtyRect(new RectF(rectF));
        newStar.params = copyParams();
        // Paints are rebuilt from the copied params before the polygon is traced.
        newStar.setPaint();
        newStar.drawPath();
        // 删除状态，绘制虚线边框
        newStar.drawBorder();
        return newStar;
    }

    /**
     * 计算star坐标点
     * 五角星
     *
     * @param endX 终点x
     * @param endY 终点y
     */
    private void drawStar(float endX, float endY) {
        // The outer radius is half the drag length. The inner radius r·sin(π/10)/cos(π/5), about
        // 0.382·r, places the inner vertices so that edges through them stay straight across the
        // star.
        final double d = AxisUtils.distance(endX, endY, startTouchX, startTouchY);
        // 外半径
        final double r = d / 2.;
        // 内半径
        final double ri = Math.sin(Math.PI / 10.0) * r / Math.cos(Math.PI / 5.0);
        float sX;
        float sY;
        final float cX;
        final float cY;
        sX = startTouchX;
        sY = startTouchY;

        // The center is the drag midpoint.
        cX = sX + (endX - sX) / 2f;
        cY = sY + (endY - sY) / 2f;

        // Cleared so that superPath always ends with exactly ten points, outer and inner
        // alternating.
        superPath.clear();
        // Outer vertices sit at 90° + i·72° and inner ones 36° further round. y is subtracted
        // because screen y grows downward, so point 0 is straight above the center. Example: press
        // (0,0) and drag to (200,0). Then r = 100, ri is about 38.2 and the center is (100,0); the
        // first outer vertex is (100,-100) and the first inner one about (77.5,-30.9).
        for (int i = 0; i < 5; i++) {
            float outerX;
            float outerY;
            float innerX;
            float innerY;
            outerX = (float) (cX + r * Math.cos((i * 2 * Math.PI / 5) + (Math.PI / 2)));
            outerY = (float) (cY - r * Math.sin((i * 2 * Math.PI / 5) + (Math.PI / 2)));
            superPath.add(new PointF(outerX, outerY));
            innerX = (float) (cX + ri * Math.cos((i * 2 * Math.PI / 5) + (Math.PI / 2) + (Math.PI / 5)));
            innerY = (float) (cY - ri * Math.sin((i * 2 * Math.PI / 5) + (Math.PI / 2) + (Math.PI / 5)));
            superPath.add(new PointF(innerX, innerY));
        }
    }

    private void drawPath() {
        // Draws straight segments through every vertex in order and closes back to point 0. It
        // reads point 0, so superPath must not be empty.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        for (int i = 1; i < superPath.size(); i++) {
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }
        path.close();
        setDirtyRect();
    }
}
