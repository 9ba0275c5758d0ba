/*
 * Turns a drag into a circle: moveTo fixes the center, each lineTo replaces superPath with points
 * sampled around a circle whose radius is the distance to the finger, and drawPath turns them into
 * the Path, refreshes the bounds and adds a tiny mark at the center. Pen properties are mirrored
 * between params and superPath on save and load, and copy rebuilds the Path from copied points.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;

// 圆
public class Circle extends BaseShape {
    /**
     * Press point; stays the circle's center for the whole drag.
     */
    private float centerX, centerY;

    public Circle() {
        actionType = ActionType.CIRCLE_;
        superPath.setActionType(actionType);

        boolean isFill = config.getShapeFill(actionType);

        Paint.Style penStyle = isFill ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setRotatable(false); // 不可旋转
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);
        setPaint();
    }

    @Override
    public void restitute(Matrix matrix) {
        // 不支持复原
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void pointsTranslate(int dir, float offsetX, float offsetY){
        // 圆形无需对点进行处理
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        centerX = x;
        centerY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // 计算半径
        float radius = (float) DisplayUtil.distance(centerX, centerY, x, y);
        float maxY = centerY + radius;
        float minY = centerY - radius;
        // maxY minus minY is twice the radius, so a and b both equal the radius; e.g. center
        // (100,100) and finger (103,104) give radius 5.
        float a = (maxY - minY) / 2;
        float b = (maxY - minY) / 2;

        superPath.clear();
        superPath.add(new PointF(centerX + a, centerY));
        // Steps of 0.05 radians give about 126 samples; the closing point added after the loop
        // covers the gap left by the last step falling short of 2π.
        for (float i = 0; i <= Math.PI * 2; i += 0.05f) {
            float px = (float) (centerX + a * Math.cos(i));
            float py = (float) (centerY + b * Math.sin(i));
            superPath.add(new PointF(px, py));
        }
        superPath.add(new PointF(centerX + a, centerY));

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Unlike lineTo, release does not redraw; the Path from the last lineTo stands.
        drawing = false;
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    /**
     * 转换为JSON对象
     */
    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) return null;
        // 写入属性
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    /**
     * 解析笔迹
     */
    @Override
    public void parseJson(JSONObject jsonObject, String path, String version) throws Exception {
        superPath.parseJson(jsonObject, path, version);

        // 读取属性
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Circle circle = new Circle();
        circle.setSuperPath(superPath.copy());
        // The rect is copied so the new shape does not share the original's bounds object; the
        // copied params replace the config defaults set by the constructor before setPaint applies
        // them.
        circle.setDirtyRect(new RectF(rectF));
        circle.params = copyParams();
        circle.setPaint();

        circle.drawPath();
        circle.drawBorder();

        return circle;
    }

    private void drawPath() {
        path.reset();

        PointF point = superPath.get(0);
        path.moveTo(point.x, point.y);
        for (int i = 1; i < superPath.size(); i++) {
            point = superPath.get(i);
            path.lineTo(point.x, point.y);
        }

        // Runs before the center mark, so the mark reads rectF after the refresh.
        setDirtyRect();

        // 在圆心处补一段短线
        path.moveTo(rectF.centerX(), rectF.centerY());
        path.lineTo(rectF.centerX() + 1, rectF.centerY() + 1);
    }
}
