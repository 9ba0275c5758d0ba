/*
 * Draws an isosceles triangle from a drag: moveTo records the press point, each lineTo orders the
 * press and current points into left, right, top and bottom edges and stores three vertices, and
 * drawPath turns them into a closed path and updates the dirty rect. The apex sits at the middle
 * of the top edge and the base runs along the bottom edge. Pen settings come from config at
 * creation and from the JSON when parsed; toJson writes them back.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class IsoscelesTriangle extends BaseShape {

    /**
     * 起始位置
     */
    private float startTouchX, startTouchY;

    public IsoscelesTriangle(){
        actionType = ActionType.ISOSCELES_TRIANGLE;
        superPath.setActionType(actionType);
        Paint.Style penStyle = config.getShapeFill(actionType) ? Paint.Style.FILL : Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);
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
        float startX = startTouchX;
        float startY = startTouchY;
        // Only the vertical distance is kept; the horizontal test below uses x directly.
        float dy = y - startY;
        // x/y become the left/top edge, startX/startY the right/bottom edge
        if (!(x - startX < 0)) {
            float temp = startX;
            startX = x;
            x = temp;
        }
        // Equal values swap too, so a zero-height or zero-width drag still gives three points,
        // lying on one line.
        if (!(dy < 0)) {
            float temp = startY;
            startY = y;
            y = temp;
        }
        // Example: press (10,80), drag to (110,20) gives x=10, startX=110, y=20, startY=80, so
        // apex (60,20) and base (10,80)-(110,80).
        superPath.clear();
        superPath.add(new PointF((startX - x) / 2 + x, y));
        superPath.add(new PointF(x, startY));
        superPath.add(new PointF(startX, startY));
        drawPath();
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the path from the stored points; the matrix argument is not used here.
        drawPath();
    }

    @Override
    public boolean isAvailable() {
        // Counts two points as enough, while drawPath reads three.
        return params.isVisible() && superPath.size() >= 2;
    }

    @Override
    public JSONObject toJson(String workspaceUrl) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(workspaceUrl);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String workspaceUrl, String version) throws Exception {
        superPath.parseJson(jsonObject, workspaceUrl, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {
        // The copy gets its own superPath, dirty rect and params and redraws from them.
        IsoscelesTriangle square = new IsoscelesTriangle();
        square.setSuperPath(superPath.copy());
        square.setDirtyRect(new RectF(rectF));
        square.params = copyParams();
        square.setPaint();
        square.drawPath();
        square.drawBorder();
        return square;
    }

    /**
     * Expects at least three points in superPath; it reads only the first three.
     */
    private void drawPath() {
        path.reset();
        path.moveTo(superPath.get(0).x, superPath.get(0).y);
        path.lineTo(superPath.get(1).x, superPath.get(1).y);
        path.lineTo(superPath.get(2).x, superPath.get(2).y);
        path.close();
        setDirtyRect();
    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
