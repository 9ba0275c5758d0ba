/*
 * Draws a rubber-band selection rectangle. moveTo stores the anchor, each lineTo replaces
 * superPath with four normalized corners and redraws, and lineEnd only clears the drawing flag.
 * drawPath outlines a closed rectangle while drawing and corner-gapped edges otherwise, and
 * pointsTranslate(RectF) moves the corners to a given rectangle. The selection is never serialized
 * or copied: toJson and copy return null.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;

public class MultiSelection extends BaseShape {

    private float startTouchX;
    private float startTouchY;

    /**
     * Length by which each edge stops short of a corner in the finished outline.
     */
    private int AnchorR = (int) WkbCore.INSTANCE.applyDimension(4);

    public MultiSelection() {
        actionType = ActionType.MULTI_SELECTION;
        superPath.setActionType(actionType);
        setPaint();
    }


    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        this.startTouchX = startTouchX;
        this.startTouchY = startTouchY;
    }


    /**
     * Corners are stored as top-left, top-right, bottom-right, bottom-left whatever the drag
     * direction. E.g. start (100,50) and touch (40,80) give (40,50),(100,50),(100,80),(40,80).
     */
    public void lineTo(float touchX, float touchY) {
        float _x0 = startTouchX, _y0 = startTouchY, _x1 = touchX, _y1 = touchY;
        float offsetX = touchX - startTouchX;
        float offsetY = touchY - startTouchY;

        if (offsetX < 0){
            _x0 = touchX;
            _x1 = startTouchX;
        }
        if (offsetY < 0){
            _y0 = touchY;
            _y1 = startTouchY;
        }
        superPath.clear();
        superPath.add(new PointF(_x0, _y0));
        superPath.add(new PointF(_x1, _y0));
        superPath.add(new PointF(_x1, _y1));
        superPath.add(new PointF(_x0, _y1));
        drawPath();
    }


    /**
     * The path is not redrawn here, so the closed outline stays until the next drawPath call
     * switches to the gapped form.
     */
    public void lineEnd(float endTouchX, float endTouchY) {
        drawing = false;
    }


    public void pointsTranslate(int position, float offsetX, float offsetY) {

    }


    public void pointsTranslate(Matrix matrix) {
        drawPath();
    }

    /**
     * Expects the four corners from lineTo to exist. It keeps their order, which the gapped
     * outline depends on.
     */
    public void pointsTranslate(RectF rectF){
        superPath.set(0, new PointF(rectF.left, rectF.top));
        superPath.set(1, new PointF(rectF.right, rectF.top));
        superPath.set(2, new PointF(rectF.right, rectF.bottom));
        superPath.set(3, new PointF(rectF.left, rectF.bottom));
        drawPath();
    }

    public void restitute(Matrix matrix){
    }


    public boolean isAvailable(){
        return true;
    }


    public JSONObject toJson(String srcDir) throws Exception {
        return null;
    }


    public void parseJson(JSONObject objAction, String filePath, String version) throws Exception {

    }


    public BaseAction copy(){
        return null;
    }

    /**
     * Both branches read four corners, so this must not run before lineTo. The inset signs assume
     * the lineTo corner order: left and top ends get +AnchorR, right and bottom ends get -AnchorR.
     */
    private void drawPath(){
        path.reset();
        if (drawing){
            //closed rectangle
            path.moveTo(superPath.get(0).x, superPath.get(0).y);
            path.lineTo(superPath.get(1).x, superPath.get(1).y);
            path.lineTo(superPath.get(2).x, superPath.get(2).y);
            path.lineTo(superPath.get(3).x, superPath.get(3).y);
            path.close();
        } else {
            //edges shortened by AnchorR, leaving gaps at the corners
            path.moveTo(superPath.get(0).x + AnchorR, superPath.get(0).y);
            path.lineTo(superPath.get(1).x - AnchorR, superPath.get(1).y);
            path.moveTo(superPath.get(1).x, superPath.get(1).y + AnchorR);
            path.lineTo(superPath.get(2).x, superPath.get(2).y - AnchorR);
            path.moveTo(superPath.get(2).x - AnchorR, superPath.get(2).y);
            path.lineTo(superPath.get(3).x + AnchorR, superPath.get(3).y);
            path.moveTo(superPath.get(3).x, superPath.get(3).y - AnchorR);
            path.lineTo(superPath.get(0).x, superPath.get(0).y + AnchorR);
        }
        setDirtyRect();
    }

    public void setPaint() {
        // Draws a dashed outline 1 pixel wide, 5 on and 5 off with phase 1. Alpha 255 is set after
        // the colour, so the colour's own alpha never applies.
        paint.setColor(Color.rgb(255, 64, 64));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(255);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{5, 5, 5, 5},1);
        paint.setPathEffect(dashEffect);
    }

}
