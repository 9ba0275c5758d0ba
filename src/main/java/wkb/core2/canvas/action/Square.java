/*
 * Builds a square shape from a drag. moveTo records the press point, each lineTo recomputes four
 * corners in superPath, and drawPath turns them into a closed path and updates the dirty rect. The
 * side length comes from the horizontal drag distance only. The finger's y coordinate is used only
 * as the new top edge when it lies above the press point.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class Square extends BaseShape {

    /**
     * Press point from moveTo; lineTo measures the square against it.
     */
    private float startTouchX;
    private float startTouchY;

    public Square() {
        super();
        actionType = ActionType.SQUARE;
        superPath.setActionType(actionType);

        Paint.Style rectStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(rectStyle);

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
        // Example: press at (100,100) and drag to (40,130). xDis of -60 flips to startX 40, endX
        // 100 and a side of 60. yDis of 30 keeps startY at 100, giving corners (40,100),
        // (100,100), (100,160) and (40,160).
        float startX = startTouchX;
        float startY = startTouchY;
        float endX = x;
        float xDis = x - startTouchX;
        float yDis = y - startTouchY;

        // 规定正方形顶点顺序始终为左上角开始顺时针排列，方便四边形绘制
        if (xDis < 0) {
            // 强制转换起始点，以免负数绘制为空
            startX = x;
            endX = startTouchX;
            xDis = startTouchX - x;
        }
        if (yDis < 0) {
            // 强制转换起始点，以免负数绘制为空
            startY = y;
        }

        // superPath is rebuilt to exactly four points on every move, which is the count drawPath
        // reads.
        superPath.clear();
        superPath.add(new PointF(startX, startY));
        superPath.add(new PointF(endX, startY));
        superPath.add(new PointF(endX, startY + xDis));
        superPath.add(new PointF(startX, startY + xDis));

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
        // Ignores the matrix and rebuilds the outline from superPath's points.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String path) throws Exception {
        // Returns null when not available; otherwise it copies the live params onto superPath so
        // the saved style matches the display.
        if (!isAvailable()) {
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

        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());

        // setPaint runs before drawPath so that the restored color, width and style apply to the
        // rebuilt outline.
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        Square newSquare = new Square();
        newSquare.setSuperPath(superPath.copy());
        newSquare.setDirtyRect(new RectF(rectF));
        newSquare.params = copyParams();
        // Paints are rebuilt from the copied params before the outline is traced.
        newSquare.setPaint();
        newSquare.drawPath();
        // 删除状态，绘制虚线边框
        newSquare.drawBorder();
        return newSquare;
    }

    private void drawPath() {
        // Reads indices 0 to 3, so superPath must hold at least four points, as lineTo always
        // leaves it.
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.lineTo(superPath.get(3).x, superPath.get(3).y);
        path.close();
        setDirtyRect();
    }
}
