/*
 * Draws a translucent marker stroke. moveTo, lineTo and lineEnd append touch points to superPath,
 * and each call extends the smoothed path through drawPath, which keeps in index how far the path
 * already reaches. The stroke width grows with pen width and is scaled by the canvas matrix's x
 * scale. When a timeout is configured, lineEnd marks the stroke temporary and gives an
 * OnDrawingListener a callback that deletes this action. toJson and parseJson move pen colour,
 * width and style between params and superPath.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import net.ixrono.utils.common.Constants;
import wkb.core2.export.ActionType;
import wkb.core2.listener.OnDrawingListener;

public class MarkLine extends BaseLine {

    /**
     * Position in superPath of the last point already added to path; 0 makes drawPath rebuild from
     * the first point.
     */
    private int index;
    /**
     * A value of 0 means the stroke is never made temporary.
     */
    private int hideTimeout;

    public MarkLine() {
        actionType = ActionType.MARK_LINE;
        superPath.setActionType(actionType);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        // The configured value is used as a key into the tempActionTimeout map; a missing key
        // leaves hideTimeout at 0.
        Integer tempActionTimeout = Constants.tempActionTimeout.get(config.getTempActionTiomeout(actionType));
        hideTimeout = tempActionTimeout == null ? 0 : tempActionTimeout;
    }


    public void moveTo(float startTouchX, float startTouchY) {
        drawing = true;
        superPath.add(new PointF(startTouchX, startTouchY));
        drawPath();
    }


    public void lineTo(float touchX, float touchY) {
        superPath.add(new PointF(touchX, touchY));
        drawPath();
    }


    public void lineEnd(float endTouchX, float endTouchY) {
        superPath.add(new PointF(endTouchX, endTouchY));
        drawPath();
        drawing = false;
        // Only a positive timeout marks the stroke temporary and arms the listener. pageIndex is
        // captured here, not in onAutoStop, so the deletion targets the page the stroke was drawn
        // on.
        if (hideTimeout > 0){
            params.setTemp(true);
            final int pageIndex = CanvasUtils.getInstance().pageIndex();
            new OnDrawingListener(hideTimeout){
                @Override
                public void onAutoStop() {
                    CanvasUtils.getInstance().deleteAction(pageIndex, MarkLine.this.actionId);
                }
            }.onTouchUp();
        }
    }


    public void pointsTranslate(int position, float offsetX, float offsetY) {

    }


    public void pointsTranslate(Matrix matrix) {
        // Resetting index makes drawPath rebuild the whole path from superPath instead of
        // appending to it.
        index = 0;
        drawPath();
    }


    public void restitute(Matrix matrix){
    }


    public boolean isAvailable(){
        return params.isVisible() && superPath.size() >= 2;
    }


    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()){
            return null;
        }
        // Pen settings are copied into superPath first because only superPath is serialized.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }


    public void parseJson(JSONObject objAction, String filePath, String version) throws Exception {
        superPath.parseJson(objAction, filePath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }


    public BaseAction copy(){
        MarkLine action = new MarkLine();
        action.setSuperPath(superPath.copy());
        action.setDirtyRect(new RectF(rectF));
        action.params = copyParams();
        action.setPaint();
        action.drawPath();
        action.drawBorder();
        return action;
    }

    /**
     * Each new point adds a quadratic segment whose control is the previous point and whose end is
     * the midpoint of the previous and new points, so the path trails the last point by half a
     * segment. E.g. points (0,0),(10,0),(10,10) from index 0 give moveTo(0,0), quadTo(0,0,5,0),
     * quadTo(10,0,10,5) and leave index at 2. superPath needs at least one point.
     */
    private void drawPath(){
        if (index == 0) {
            path.reset();
            path.moveTo(superPath.get(0).x, superPath.get(0).y);
        }
        PointF lastPoint = superPath.get(index);
        float endX = lastPoint.x;
        float endY = lastPoint.y;
        for (int i = index + 1; i < superPath.size(); i++) {
            PointF point = superPath.get(i);
            path.quadTo(endX, endY, (point.x + endX) / 2, (point.y + endY) / 2);
            endX = point.x;
            endY = point.y;
            index++;
        }
        setDirtyRect();
    }

    @Override
    protected void setPaint() {
        paint.setStyle(params.getPenStyle());
        paint.setColor(params.getPenColor());
        float penWidth = params.getPenWidth();
        // Width is pen width times its square root before density conversion: pen width 4 gives
        // applyDimension(8).
        paint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(penWidth * (float) Math.sqrt(penWidth)));
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // setAlpha follows setColor, so the stroke is drawn at alpha 100 whatever the pen colour's
        // alpha.
        paint.setAlpha(100);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        //设置新画笔宽度
        Matrix matrix = CanvasUtils.getInstance().getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        // E.g. applyDimension(8) at an x scale of 2 becomes twice that width.
        float strokeWidth = paint.getStrokeWidth() * sx;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Multiplies the current stroke width rather than the base width, so two calls with x scale 2
     * give four times the width. A null matrix changes nothing.
     */
    public void setPaint(Matrix matrix) {
        if(matrix == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float strokeWidth = paint.getStrokeWidth() *sx;
        paint.setStrokeWidth(strokeWidth);
    }

}
