/*
 * Draws a pair of coordinate axes, and optionally a square grid, inside the rectangle spanned by
 * the first two touch points. lineTo appends a second point on the first move of a stroke, then
 * keeps overwriting the last point. Once two points exist, drawPath rebuilds the axis path, and
 * the grid path when the pen style is FILL, and puts them in multiPath. step comes from config
 * plus 10 and is saved and restored through JSON. It sets the grid spacing and also decides when
 * an axis is too short to draw in full.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

public class PureAxis extends BaseShape {
    public static final String TAG = "DrawPureAxis";


    /**
     * True from the first lineTo of a stroke until lineEnd; tells lineTo whether to append a point
     * or overwrite the last one.
     */
    private boolean isMoving = false;

    private Paint axisPaint;
    private Path axisPath;

    private Paint gridPaint;
    private Path gridPath;

    /**
     * Also the threshold: an axis whose half-length is below it collapses to a short stub.
     */
    private float step; //刻度：指网格变换的刻度

    private int axisPaintAlpha = 100;//坐标轴画笔透明度
    private int gridPaintAlpha = 150;//网格透明度

    public PureAxis() {
        actionType = ActionType.PURE_AXIS;
        superPath.setActionType(actionType);
        // A configured seek of 20, for example, gives a grid spacing of 30.
        step = config.getObjectSeek(actionType) + 10;
        multiPath = new ArrayList<>();

        Paint.Style penStyle = Paint.Style.STROKE;
        // The fill setting is stored as pen style FILL, which drawPath reads as "also draw the
        // grid", not as a filled shape.
        boolean fill = config.getShapeFill(actionType);
        if(fill)
            penStyle = Paint.Style.FILL;
        params.setRotatable(false);
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(penStyle);
        setPaint();
    }

    public void moveTo(float x, float y){
        drawing = true;
        superPath.add(new PointF(x,y));
    }
    public void lineTo(float x,float y){
        if(!isMoving){
            isMoving = true;
            superPath.add(new PointF(x,y));
        }else{
            int lastIndex = superPath.size()-1;
            superPath.set(lastIndex,new PointF(x,y));
        }

        // Only points 0 and 1 are read by drawAxis and drawGrid, so any later points have no
        // effect on the drawing.
        if(superPath.size() >= 2)
            drawPath();
    }
    public void lineEnd(float x,float y){
        isMoving = false;
        drawing = false;
    }
    public void pointsTranslate(int lastPointIndex,float x,float y){

    }

    public void restitute(Matrix matrix){

    }

    public void pointsTranslate(Matrix matrix){
        drawPath();
    }

    public boolean isAvailable(){
        return (params.isVisible() && superPath.size()>=2);
    }

    public JSONObject toJson(String srcDir) throws Exception {
        if(!isAvailable())
            return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        superPath.setStep(step);
        return superPath.toJson(srcDir);
    }
    public void parseJson(JSONObject json,String filePath,String version) throws Exception {
        superPath.parseJson(json,filePath,version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        // If "step" is missing, the value the constructor took from config is kept.
        step = (float) json.optDouble("step", step);
        setPaint();
        drawPath();

    }

    public BaseAction copy(){
        PureAxis axis = new PureAxis();
        axis.setSuperPath(this.superPath.copy());
        // step is copied before drawPath so that the copy's grid spacing and stub threshold match
        // this one.
        axis.step = this.step;
        axis.setDirtyRect(new RectF(this.rectF));
        axis.params = this.copyParams();
        axis.setPaint();
        axis.drawPath();
        axis.drawBorder();
        return axis;
    }

    private void drawPath(){
        multiPath.clear();
        // The grid is added to multiPath before the axes.
        if(params.getPenStyle() == Paint.Style.FILL){
            drawGrid();
            multiPath.add(new MultiPath(gridPath,gridPaint));
        }
        drawAxis();
        multiPath.add(new MultiPath(axisPath,axisPaint));
        setDirtyRect();
    }

    /**
     * The horizontal axis runs through yCenter and the vertical axis through xCenter of the
     * bounding box. If a half-extent is below step, that axis shrinks to a d-long stub from the
     * centre (rightward or upward) with no arrow. With step 30, a box 50 wide has half-width 25 <
     * 30, so only the stub is drawn.
     */
    private void drawAxis(){
        axisPath.reset();

        PointF p0 = superPath.get(0);
        PointF p1 = superPath.get(1);
        float xMin = p0.x > p1.x? p1.x:p0.x;
        float yCenter = (p0.y > p1.y?p1.y:p0.y) + Math.abs(p1.y-p0.y)/2;
        float xMax = (p0.x > p1.x?p0.x:p1.x);
        float xCenter = (p0.x > p1.x?p1.x:p0.x) + Math.abs(p0.x-p1.x)/2;
        float yMin = p0.y > p1.y?p1.y:p0.y;
        float yMax = p0.y > p1.y?p0.y:p1.y;

        int d = (int) WkbCore.INSTANCE.applyDimension(2);
        if((xMax - xMin)/2 < step){
            axisPath.moveTo((xMin+xMax)/2,yCenter);
            axisPath.lineTo((xMin+xMax)/2+d,yCenter);
        }else{
            axisPath.moveTo(xMin,yCenter);
            axisPath.lineTo(xMax,yCenter);
        }
        if((yMax - yMin)/2 < step){
            axisPath.moveTo(xCenter,yCenter-d);
            axisPath.lineTo(xCenter,yCenter);
        }else{
            axisPath.moveTo(xCenter,yMin);
            axisPath.lineTo(xCenter,yMax);
        }
        //箭头
        if(!((xMax - xMin)/2< step)){
            axisPath.moveTo(xMax,yCenter);
            axisPath.lineTo(xMax-d*2,yCenter-d);
            axisPath.moveTo(xMax,yCenter);
            axisPath.lineTo(xMax-d*2,yCenter+d);
        }
        if(!((yMax - yMin)/2< step)){
            axisPath.moveTo(xCenter,yMin);
            axisPath.lineTo(xCenter-d,yMin+d*2);
            axisPath.moveTo(xCenter,yMin);
            axisPath.lineTo(xCenter+d,yMin+d*2);
        }
    }

    private void drawGrid(){
        gridPath.reset();

        PointF p0 = superPath.get(0);
        PointF p1 = superPath.get(1);

        float xCenter = (p0.x + p1.x)/2;
        float yCenter = (p0.y + p1.y)/2;
        float xMin = Math.min(p0.x,p1.x);
        float xMax = Math.max(p0.x,p1.x);
        float yMin = Math.min(p0.y,p1.y);
        float yMax = Math.max(p0.y,p1.y);

        // Lines are placed every step outward from the centre while strictly inside the box. Each
        // pair of loops starts at the centre, so the centre line is added twice. For yMin 0, yMax
        // 100 and step 30, the lines fall at 50 and 20 going up, and at 50 and 80 going down.
        for(float yLine = yCenter;yLine > yMin;yLine-=step){
            gridPath.moveTo(p0.x,yLine);
            gridPath.lineTo(p1.x,yLine);
        }
        for(float yLine = yCenter;yLine < yMax;yLine+=step){
            gridPath.moveTo(p0.x,yLine);
            gridPath.lineTo(p1.x,yLine);
        }

        for(float xLine = xCenter;xLine > xMin;xLine-=step){
            gridPath.moveTo(xLine,p0.y);
            gridPath.lineTo(xLine,p1.y);
        }

        for(float xLine = xCenter;xLine < xMax;xLine+=step){
            gridPath.moveTo(xLine,p0.y);
            gridPath.lineTo(xLine,p1.y);
        }
    }
    /**
     * The superclass result is overwritten by the axis bounds, then the grid bounds are merged in.
     * RectF.union ignores an empty rectangle, so an empty grid path leaves the axis bounds as they
     * are.
     */
    public void setDirtyRect(){
        super.setDirtyRect();
        axisPath.computeBounds(rectF,true);
        RectF gridBounds = new RectF();
        gridPath.computeBounds(gridBounds,true);
        rectF.union(gridBounds);
    }

    /**
     * Unlike Protractor, this does not call super.setPaint. New empty paths replace the old ones,
     * so drawPath must follow. The grid uses dark grey at gridPaintAlpha.
     */
    public void setPaint(){

        axisPaint = new Paint();
        axisPaint.setColor(params.getPenColor());
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPath = new Path();

        gridPaint = new Paint();
        gridPaint.setColor(Color.argb(gridPaintAlpha,50,50,50));
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPath = new Path();
    }
}
