/*
 * Builds an upright triangle with a fixed height-to-width ratio from a drag gesture. moveTo stores
 * the anchor, and each lineTo replaces superPath with an apex and two base corners before drawPath
 * rebuilds the closed path. Geometry is kept in superPath for JSON round trips, and pen settings
 * are kept in params and copied into superPath on save.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 正三角形
 *
 */
public class RegularTriangle extends BaseShape {
    /**
     * Anchor from moveTo; its x is one end of the base, and its y is where the apex sits when
     * dragging downward.
     */
    private float startTouchX;
    private float startTouchY;

    public RegularTriangle() {
        actionType = ActionType.REGULAR_TRIANGLE;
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
        // The base width is the horizontal drag distance and the height is 0.87 of it. The
        // pointer's y only picks the direction: dragging down keeps the apex at the anchor's y
        // with the base below it, and dragging up moves the apex to the pointer's y.
        float left = startTouchX;
        float right = x;
        float top = startTouchY;

        // 底边的 y 坐标，高约为宽的 0.87 倍
        float baseY = (right - left) * 0.87f + top;
        float dy = y - top;

        // Dragging left recomputes baseY from the positive width and swaps the ends. Example:
        // anchor (100,100) and pointer (60,130) give left 60, right 100, baseY 134.8 and apex
        // (80,100).
        if (right - left < 0) {
            // 往左
            baseY = (left - right) * 0.87f + top;
            left = right;
            right = startTouchX;
        }

        float apexY = y;
        // Upward example: anchor (100,100) and pointer (140,50) give apex (120,50) and a base at y
        // 84.8 from x 100 to x 140.
        if (dy < 0) {
            // 往上
            baseY = apexY + (right - left) * 0.87f;
        } else {
            apexY = top;
        }


        superPath.clear();
        // Apex at the horizontal midpoint, then base-left and base-right; drawPath joins them in
        // this order.
        superPath.add(new PointF((right - left) / 2 + left, apexY));
        superPath.add(new PointF(left, baseY));
        superPath.add(new PointF(right, baseY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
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
        // The new instance starts from config defaults, so its superPath, dirty rect and params
        // are replaced and setPaint is called again before the path and border are redrawn.
        RegularTriangle cc = new RegularTriangle();
        cc.setSuperPath(superPath.copy());

        RectF rect = new RectF(rectF);
        cc.setDirtyRect(rect);
        cc.params = copyParams();
        cc.setPaint();

        cc.drawPath();
        cc.drawBorder();
        return cc;
    }

    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }
}
