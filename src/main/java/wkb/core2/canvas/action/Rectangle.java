/*
 * Builds an axis-aligned rectangle from a drag gesture. moveTo fixes an anchor, each lineTo
 * replaces superPath with the four corners of the box spanned by the anchor and the pointer, and
 * drawPath turns those corners into the drawable path. superPath is the stored geometry that
 * toJson and parseJson move to and from JSON, while path is always rebuilt from it. Pen settings
 * come from per-type config and are kept in params.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 矩形
 *
 */
public class Rectangle extends BaseShape {
    /**
     * Anchor recorded by moveTo; it stays the fixed corner while lineTo follows the pointer.
     */
    private float startTouchX;
    private float startTouchY;

    /**
     * Uses FILL when config marks this action type as filled and STROKE otherwise, with pen color
     * and width taken from the same per-type config.
     */
    public Rectangle() {
        actionType = ActionType.RECTANGLE;
        superPath.setActionType(actionType);
        Paint.Style style = Paint.Style.STROKE;
        if (config.getShapeFill(actionType)) {
            style = Paint.Style.FILL;
        }
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(style);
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
        // Starts with the pointer as left/top and the anchor as right/bottom, then swaps each axis
        // so left <= right and top <= bottom. Example: anchor (10,20) and pointer (50,5) give
        // corners (10,5), (50,5), (50,20), (10,20), in that order.
        float left = x;
        float top = y;
        float right = startTouchX;
        float bottom = startTouchY;

        if (!(left - right < 0)) {
            // 往右，交换使 left 为较小值
            left = right;
            right = x;
        }

        if (!(top - bottom < 0)) {
            // 往下，交换使 top 为较小值
            top = bottom;
            bottom = y;
        }
        superPath.clear();
        superPath.add(new PointF(left, top));

        superPath.add(new PointF(right, top));

        superPath.add(new PointF(right, bottom));

        superPath.add(new PointF(left, bottom));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {
    }
    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void restitute(Matrix matrix) {

    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        // Pen settings live in params while editing and are written into superPath just before
        // serializing, so the JSON carries the current color, width and style.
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
        Rectangle cc = new Rectangle();
        cc.setSuperPath(superPath.copy());

        RectF rect = new RectF(rectF);
        cc.setDirtyRect(rect);
        cc.params = copyParams();
        cc.setPaint();

        cc.drawPath();
        cc.drawBorder();
        return cc;
    }

    /**
     * Traces the first four superPath points as a closed outline, then refreshes the dirty rect.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        path.close();
        setDirtyRect();
    }
}
