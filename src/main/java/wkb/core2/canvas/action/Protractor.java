/*
 * Draws a semicircular protractor whose baseline runs between two touch points. lineTo keeps
 * exactly two points in superPath, and drawPath turns them into two paths held in multiPath for
 * the base class to render: a filled half-disc, and one stroked path of arcs, degree ticks and
 * radial lines. drawPath also stores the centre, angle range and label radii that draw reads to
 * write the degree numbers. setPaint must run before drawPath, because setPaint replaces the path
 * objects that drawPath fills.
 */
package wkb.core2.canvas.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import net.ixrono.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

/**
 * 量角器
 */

public class Protractor extends BaseShape{
    /**
     * Midpoint of the two touch points. It stays null until drawPath first runs, and draw checks
     * for that to skip rendering.
     */
    private PointF pCenter;     //中心点
    /**
     * Set to PI/180 in drawPath, so every loop advances one degree per iteration.
     */
    private float step;           //间隔刻度（弧度度）
    /**
     * At angleStart, centre minus r times (cos, sin) lands exactly on the first touch point,
     * because this is the direction from that point to the centre.
     */
    private float angleStart;   //起始弧度
    /**
     * Set to angleStart plus PI plus one extra step, so float rounding in the summed angle cannot
     * stop a loop before the 180th degree.
     */
    private float angleEnd;     //结束弧度

    private float startTouchX, startTouchY;
    /**
     * Radii of the label rings (0.89r, 0.78r and 0.85r of the half-distance r), computed in
     * drawPath and read by draw.
     */
    private float textRadiusA, textRadiusB, textRadiusC;

    private Path linePath;
    private Paint linePaint,textPaint;
    private Path bgPath;
    private Paint bgPaint;

    public Protractor() {
        actionType = ActionType.PROTRACTOR;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(1);
        params.setPenStyle(Paint.Style.STROKE);
        // textPaint is created before setPaint runs, because setPaint sets its colour and would
        // otherwise dereference null.
        textPaint = new Paint();
        textPaint.setColor(params.getPenColor());
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setAlpha(255);
        setPaint();

    }

    public void moveTo(float x, float y) {
        drawing = true;
        superPath.add(new PointF(x, y));
        startTouchX = x;
        startTouchY = y;
    }

    /**
     * The first call after moveTo appends the second point; later calls overwrite index 1, so a
     * drag keeps the count at two.
     */
    public void lineTo(float x,float y){
        if(superPath.size()==2){
            superPath.set(1,new PointF(x,y));
        }else{
            superPath.add(new PointF(x,y));
        }

        if(superPath.size()==2){
            drawPath();
        }


    }

    public void lineEnd(float x,float y){
        drawing = false;
    }

    public void pointsTranslate(int lastPointIndex,float x,float y){

    }

    public void restitute(Matrix matrix){

    }

    public void pointsTranslate(Matrix matrix){
        drawPath();
    }

    /**
     * Requires exactly two points, matching what lineTo keeps and what drawPath reads.
     */
    public boolean isAvailable(){
        return params.isVisible() && superPath.size()==2;
    }

    /**
     * Returns null for a hidden or unfinished shape. Otherwise the current params are pushed into
     * superPath before it serialises itself.
     */
    public JSONObject toJson(String srcDir) throws Exception {
        if(!isAvailable())
            return null;
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }
    /**
     * The stored pen style is ignored and STROKE is forced. setPaint then rebuilds the paints and
     * empty paths with the restored colour, and drawPath regenerates the geometry.
     */
    public void parseJson(JSONObject json,String filePath,String version) throws Exception {
        superPath.parseJson(json,filePath,version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(Paint.Style.STROKE);
        setPaint();
        drawPath();

    }

    /**
     * setPaint gives the copy its own Path objects, and drawPath rebuilds the geometry from the
     * copied points, so nothing is shared with this instance.
     */
    public BaseAction copy(){
        Protractor protractor = new Protractor();
        protractor.setSuperPath(this.superPath.copy());
        protractor.setDirtyRect(new RectF(this.rectF));
        protractor.params = this.copyParams();
        protractor.setPaint();
        protractor.drawPath();
        protractor.drawBorder();
        return protractor;
    }

    /**
     * Every loop walks n from 0 to 180 and maps angle i to centre minus radius times (cos i, sin
     * i). So n=0 falls on the first touch point and n=180 on the second. r is half the distance
     * between the points.
     */
    private void drawPath(){
        multiPath.clear();
        bgPath.reset();
        linePath.reset();
        PointF p0 = superPath.get(0);
        PointF p1 = superPath.get(1);
        pCenter = new PointF(p0.x+ (p1.x-p0.x)/2,p0.y+(p1.y-p0.y)/2);
        angleStart = (float) Math.atan2(pCenter.y - p0.y, pCenter.x - p0.x);
        step = (float) (Math.PI)/180;
        angleEnd = (float)(angleStart+Math.PI)+step;
        float r = AxisUtils.distance(p0.x,p0.y,p1.x,p1.y)/2;
        float rA = r*0.96f;
        float rB = r*0.94f;
        int n = 0;
        // The n<=180 cap limits each loop to 181 samples even if the float angle would allow one
        // more.
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float a0x = (float) (pCenter.x - r * Math.cos(i));
            float a0y = (float) (pCenter.y - r * Math.sin(i));
            if(i == angleStart){
                linePath.moveTo(a0x,a0y);
                bgPath.moveTo(a0x,a0y);
            }else{
                linePath.lineTo(a0x,a0y);
                bgPath.lineTo(a0x,a0y);
            }
        }
        // Closing joins the second endpoint back to the first along the baseline, giving the
        // filled half-disc behind the scale.
        bgPath.close();
        multiPath.add(new MultiPath(bgPath,bgPaint));
        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float a0x = (float) (pCenter.x - r * Math.cos(i));
            float a0y = (float) (pCenter.y - r * Math.sin(i));
            float a1x = (float) (pCenter.x - rA * Math.cos(i));
            float a1y = (float) (pCenter.y - rA * Math.sin(i));
            float a2x = (float) (pCenter.x - rB * Math.cos(i));
            float a2y = (float) (pCenter.y - rB * Math.sin(i));
            // Every fifth degree gets the longer tick: 0.06r instead of 0.04r. For r=500 that is
            // 30 versus 20 pixels.
            if(n % 5 == 0){
                linePath.moveTo(a0x,a0y);
                linePath.lineTo(a2x,a2y);
            }else{
                linePath.moveTo(a0x,a0y);
                linePath.lineTo(a1x,a1y);
            }
        }

        float rC = r*0.2f;
        float aRA = r*0.89f;
        textRadiusA = aRA;
        float aRB = r*0.78f;
        textRadiusB = aRB;
        float aRC = r*0.85f;
        textRadiusC = aRC;
        float aRD = r*0.87f;
        // From here on, r holds 0.75r, the radius of the inner arc and the outer end of the radial
        // lines.
        r = r*0.75f;
        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            // Degrees 86 to 94 are left out of the 0.85r arc and its ticks, leaving the gap where
            // draw writes 90. n==95 restarts the arc with moveTo so no line bridges the gap.
            if(n > 85 && n < 95){
                continue;
            }
            float b0x = (float) (pCenter.x - aRC * Math.cos(i));
            float b0y = (float) (pCenter.y - aRC * Math.sin(i));
            if(i == angleStart || n == 95){
                linePath.moveTo(b0x,b0y);
            }else{
                linePath.lineTo(b0x,b0y);
            }
        }
        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            if(n > 85 && n < 95){
                continue;
            }
            float b0x = (float) (pCenter.x - aRC * Math.cos(i));
            float b0y = (float) (pCenter.y - aRC * Math.sin(i));
            float b1x = (float) (pCenter.x - aRD * Math.cos(i));
            float b1y = (float) (pCenter.y - aRD * Math.sin(i));
            if(n % 5 == 0){
                linePath.moveTo(b0x,b0y);
                linePath.lineTo(b1x,b1y);
            }
        }

        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float a0x = (float) (pCenter.x - r * Math.cos(i));
            float a0y = (float) (pCenter.y - r * Math.sin(i));
            if(i == angleStart){
                linePath.moveTo(a0x,a0y);
            }else{
                linePath.lineTo(a0x,a0y);
            }
        }
        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float a0x = (float) (pCenter.x - r * Math.cos(i));
            float a0y = (float) (pCenter.y - r * Math.sin(i));
            float b1x = (float) (pCenter.x - aRB * Math.cos(i));
            float b1y = (float) (pCenter.y - aRB * Math.sin(i));
            float c1x = (float) (pCenter.x - rC * Math.cos(i));
            float c1y = (float) (pCenter.y - rC * Math.sin(i));

            // Degrees 0 and 180 draw the two baseline halves to the centre. 90 runs from 0.78r to
            // the centre, and other multiples of 10 run from 0.75r to 0.2r.
            if(n == 0 || n == 180){
                linePath.moveTo(a0x,a0y);
                linePath.lineTo(pCenter.x,pCenter.y);
            }else if(n == 90){
                linePath.moveTo(b1x,b1y);
                linePath.lineTo(pCenter.x,pCenter.y);
            }else if(n%10 == 0){
                linePath.moveTo(a0x,a0y);
                linePath.lineTo(c1x,c1y);
            }

        }

        n=0;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float c1x = (float) (pCenter.x - rC * Math.cos(i));
            float c1y = (float) (pCenter.y - rC * Math.sin(i));
            if(i == angleStart){
                linePath.moveTo(c1x,c1y);
            }else{
                linePath.lineTo(c1x,c1y);
            }
        }

        multiPath.add(new MultiPath(linePath,linePaint));
        // Bounds come from linePath alone; it already spans the outer arc and the whole baseline.
        setDirtyRect();
    }

    /**
     * Text size is 4% of textRadiusA; r=500 gives 445*0.04 = 17.8. Each label is written along a
     * short chord from 1.3 degrees before to 1.3 degrees after its tick, so the text follows the
     * arc.
     */
    public void draw(Canvas canvas) {
        if (pCenter == null) {
            return;
        }
        super.draw(canvas);
        textPaint.setTextSize(textRadiusA*0.04f);
        int n = 0;
        float offset = step*1.3f;
        for(float i=angleStart;i<=angleEnd && n<=180;i+=step,n++){
            float a0x = (float) (pCenter.x - textRadiusA * Math.cos(i-offset));
            float a0y = (float) (pCenter.y - textRadiusA * Math.sin(i-offset));
            float a1x = (float) (pCenter.x - textRadiusA * Math.cos(i+offset));
            float a1y = (float) (pCenter.y - textRadiusA * Math.sin(i+offset));
            float b0x = (float) (pCenter.x - textRadiusB * Math.cos(i-offset));
            float b0y = (float) (pCenter.y - textRadiusB * Math.sin(i-offset));
            float b1x = (float) (pCenter.x - textRadiusB * Math.cos(i+offset));
            float b1y = (float) (pCenter.y - textRadiusB * Math.sin(i+offset));

            float c0x = (float) (pCenter.x - textRadiusC * Math.cos(i-offset));
            float c0y = (float) (pCenter.y - textRadiusC * Math.sin(i-offset));
            float c1x = (float) (pCenter.x - textRadiusC * Math.cos(i+offset));
            float c1y = (float) (pCenter.y - textRadiusC * Math.sin(i+offset));

            // Multiples of 10 other than 90 get two numbers: n on the 0.89r ring and 180-n on the
            // 0.78r ring. For example, tick 30 shows 30 outside and 150 inside. 90 is written once
            // on the 0.85r ring, inside the gap drawPath leaves there.
            if(n%10 == 0){
                if(n == 90){
                    Path p = new Path();
                    p.moveTo(c0x,c0y);
                    p.lineTo(c1x,c1y);
                    canvas.drawTextOnPath(n+"",p,0,0,textPaint);
                }else{
                    Path p = new Path();
                    p.moveTo(a0x,a0y);
                    p.lineTo(a1x,a1y);
                    canvas.drawTextOnPath(n+"",p,0,0,textPaint);
                    p = new Path();
                    p.moveTo(b0x,b0y);
                    p.lineTo(b1x,b1y);
                    canvas.drawTextOnPath((180-n)+"",p,0,0,textPaint);
                }
            }
        }
    }

    public void setDirtyRect(){
        linePath.computeBounds(rectF,true);
    }

    /**
     * linePath and bgPath are replaced with new empty paths, so drawPath must run afterwards
     * before anything shows. bgPaint uses a fixed light colour at alpha 150, not the pen colour.
     */
    protected void setPaint() {
        super.setPaint();
        linePaint = new Paint();
        linePaint.setColor(params.getPenColor());
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setAlpha(255);
        linePath = new Path();

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#EAECF0"));
        bgPaint.setStrokeWidth(1);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setAlpha(150);
        bgPath = new Path();

        textPaint.setColor(params.getPenColor());
    }
}
