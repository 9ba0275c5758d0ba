/*
 * Turns a drag into a speech bubble: moveTo records the press point, each lineTo refills superPath
 * with points around an ellipse inscribed in the press-to-finger box plus a spike out to the
 * finger, and drawPath turns those points into the Path and refreshes the dirty rectangle. Pen
 * color, width and style are mirrored between params and superPath on save and load, so the stored
 * data matches what is drawn.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

// 气泡
public class Bubble extends BaseShape {
    /**
     * Press point of the drag; each lineTo rebuilds the bounding box from it.
     */
    private float startTouchX, startTouchY;

    public Bubble() {
        actionType = ActionType.BUBBLE;
        superPath.setActionType(actionType);

        // The shape-fill setting picks filled or outlined drawing; setPaint runs last so the paint
        // sees all three pen values.
        boolean isFill = config.getShapeFill(actionType);

        Paint.Style penStyle = isFill ? Paint.Style.FILL : Paint.Style.STROKE;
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
    public void pointsTranslate(int dir, float offsetX, float offsetY){
        // 气泡无需对点进行处理
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        float startX = startTouchX;
        float startY = startTouchY;
        float endX = x;
        float endY = y;

        float deltaX = endX - startX;
        float deltaY = endY - startY;
        // q picks the quarter of the ellipse that gets the spike, following the drag direction in
        // screen coordinates: 0 down-right, 1 down-left, 2 up-left, 3 up-right. The swaps put the
        // corners in top-left, bottom-right order. q stays 0 when either delta is zero.
        int q = 0; // 象限

        if (deltaX > 0 && deltaY < 0) {
            q = 3;
            float temp = startY;
            startY = endY;
            endY = temp;
        }
        if (deltaX < 0 && deltaY > 0) {
            q = 1;
            float temp = startX;
            startX = endX;
            endX = temp;
        }
        if (deltaX < 0 && deltaY < 0) {
            q = 2;
            float temp = startX;
            startX = endX;
            endX = temp;

            temp = startY;
            startY = endY;
            endY = temp;
        }

        RectF tempRect = new RectF(startX, startY, endX, endY);
        // a and b are the semi-axes; e.g. press (100,100) and finger (40,160) give q=1, a box
        // 40..100 by 100..160, a=b=30 and center (70,130).
        float a = tempRect.width() / 2;
        float b = tempRect.height() / 2;
        float rectCenterX = tempRect.centerX();
        float rectCenterY = tempRect.centerY();

        superPath.clear();
        superPath.add(new PointF(rectCenterX + a, rectCenterY));

        // 在对应象限留出缺口，插入触点作为气泡尖角
        for (float i = 0; i < Math.PI * 2; i += 0.1f) {
            // The first angle inside the window from q·π/2+0.6 to q·π/2+0.9 jumps to the window's
            // end, and the finger point is added before it, so the outline runs out to the touch
            // and back. The window is wider than the 0.1 step, so exactly one spike is added; for
            // q=1 it spans about 2.17 to 2.47 radians.
            if (i > q * Math.PI / 2 + 0.6 && i < q * Math.PI / 2 + 0.9){
                 i = (float) (q * Math.PI / 2 + 0.9);
                 superPath.add(new PointF(x, y));
            }
            float px = (float) (rectCenterX + a * Math.cos(i));
            float py = (float) (rectCenterY + b * Math.sin(i));
            superPath.add(new PointF(px, py));
        }
        // Closes the outline back at the start point.
        superPath.add(new PointF(rectCenterX + a, rectCenterY));

        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        // Guards drawPath, which reads the first point.
        if (superPath.size() > 0) drawPath();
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
        Bubble bubble = new Bubble();
        bubble.setSuperPath(superPath.copy());
        bubble.setDirtyRect(new RectF(rectF));
        bubble.params = copyParams();
        bubble.setPaint();

        bubble.drawPath();
        bubble.drawBorder();

        return bubble;
    }

    private void drawPath() {
        path.reset();

        PointF point = superPath.get(0);
        path.moveTo(point.x, point.y);
        for (int i = 1; i < superPath.size(); i++) {
            point = superPath.get(i);
            path.lineTo(point.x, point.y);
        }

        setDirtyRect();
    }
}
