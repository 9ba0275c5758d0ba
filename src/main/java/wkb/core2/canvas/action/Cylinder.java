/*
 * Draws a cylinder from a drag. moveTo records the anchor, and each lineTo rebuilds superPath as a
 * fixed sequence of sampled ellipse points. drawPath then splits those points into a solid stroke
 * and a faded dashed stroke held in multiPath, and also builds one combined path. The split
 * depends on point positions, so drawPath acts only when superPath holds exactly 128 points.
 * setPaint must run before drawPath because it creates the Path objects that drawPath resets; the
 * constructor, parseJson and copy all keep that order.
 */
package wkb.core2.canvas.action;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.export.ActionType;

public class Cylinder extends BaseShape {

    /**
     * Alpha, out of 255, that fade gives the dashed back edge, so the hidden half looks fainter
     * than the solid outline.
     */
    private final int dottedPaintAlpha = 100;
    /**
     * Drag anchor stored by moveTo; every lineTo measures the bounding box from here to the
     * current touch.
     */
    private float startTouchX;
    private float startTouchY;
    /**
     * Solid outline: the top ellipse, both side edges and the front half of the bottom ellipse.
     * setPaint recreates it and drawPath resets and refills it.
     */
    private Path solidPath;
    private Paint solidPaint;
    /**
     * Back half of the bottom ellipse, drawn with the faded, dashed dottedPaint.
     */
    private Path dottedPath;
    private Paint dottedPaint;

    public Cylinder() {
        actionType = ActionType.CYLINDER;
        superPath.setActionType(actionType);
        multiPath = new ArrayList<>();
        // The pen style is fixed to STROKE here rather than read from config, and setPaint also
        // sets both paints to STROKE.
        Paint.Style paintStyle = Paint.Style.STROKE;
        params.setPenColor(config.getPenColor(actionType));
        params.setPenWidth(config.getPenWidth(actionType));
        params.setPenStyle(paintStyle);
        setPaint();
    }

    @Override
    public void moveTo(float x, float y) {
        // Only the anchor is stored, so on a new shape a tap with no drag leaves superPath empty
        // and isAvailable false.
        drawing = true;
        startTouchX = x;
        startTouchY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        PointF _A = new PointF(0, 0);
        PointF _B = _A;
        PointF _C = _A;
        PointF _D = _A;
        // If x equals startTouchX or y equals startTouchY, the corners collapse onto the drag
        // line at the touch point.
        if (x >= startTouchX && y >= startTouchY) {
            _A = new PointF(startTouchX, startTouchY);// 左上
            _B = new PointF(x, startTouchY);// 右上
            _C = new PointF(startTouchX, y);// 左下
            _D = new PointF(x, y);// 右下
        }
        if (x < startTouchX && y < startTouchY) {
            _A = new PointF(x, y);// 左上
            _B = new PointF(startTouchX, y);// 右上
            _C = new PointF(x, startTouchY);// 左下
            _D = new PointF(startTouchX, startTouchY);// 右下
        }
        if (x >= startTouchX && y < startTouchY) {
            _A = new PointF(startTouchX, y);// 左上
            _B = new PointF(x, y);// 右上
            _C = new PointF(startTouchX, startTouchY);// 左下
            _D = new PointF(x, startTouchY);// 右下
        }
        if (x < startTouchX && y >= startTouchY) {
            _A = new PointF(x, startTouchY);// 左上
            _B = new PointF(startTouchX, startTouchY);// 右上
            _C = new PointF(x, y);// 左下
            _D = new PointF(startTouchX, y);// 右下
        }

        // Both ellipses take their vertical radius from the box width, not its height, so the box
        // height only sets the gap between the two centres. With the example box: rx=30, ry=10,
        // top centre (70,100) and bottom centre (70,160).
        float rx = (_B.x - _A.x) / 2;// x 轴半径
        float ry = (_B.x - _A.x) / 6;// y 轴半径
        float ox = _A.x + (_B.x - _A.x) / 2;// x 轴偏移
        float oy = _A.y;// y 轴偏移

        // 下椭圆参数，y 轴半径与上椭圆相同
        float rx1 = (_D.x - _C.x) / 2;// x 轴半径
        float ry1 = (_B.x - _A.x) / 6;// y 轴半径
        float ox1 = _C.x + (_D.x - _C.x) / 2;// x 轴偏移
        float oy1 = _C.y;// y 轴偏移

        // The point list is rebuilt from scratch on every move because drawPath reads points by
        // fixed index.
        superPath.clear();

        // 上椭圆
        float smallAngle = 0;
        // Stepping by 0.1 takes angles 0 to 6.2, which gives 63 top-ellipse points at indices
        // 0–62.
        while (smallAngle < 2 * Math.PI) {
            float x1 = (float) (ox + rx * Math.cos(smallAngle));
            float y1 = (float) (oy + ry * Math.sin(smallAngle));
            PointF location = new PointF(x1, y1);
            superPath.add(location);
            smallAngle += 0.1F;
        }

        // 下椭圆前半部
        smallAngle = 0;
        // Angles 0 to 3.1 give 32 points at indices 63–94. Since sin is non-negative here and
        // screen y grows downward, this is the lower, front half, traced right to left. The jump
        // from the top ellipse's last point to index 63 draws the right side edge.
        while (smallAngle < Math.PI) {
            float x1 = (float) (ox1 + rx1 * Math.cos(smallAngle));
            float y1 = (float) (oy1 + ry1 * Math.sin(smallAngle));
            PointF location = new PointF(x1, y1);
            superPath.add(location);
            smallAngle += 0.1F;
        }

        // 两侧边
        PointF A = new PointF(ox - rx, oy);
        superPath.add(A);

        // 下椭圆后半部
        smallAngle = (float) Math.PI;
        // Angles π to π+3.1 add 32 points at indices 96–127, the upper, back half, bringing the
        // total to the 128 that drawPath checks for.
        while (smallAngle < 2 * Math.PI) {
            float x1 = (float) (ox1 + rx1 * Math.cos(smallAngle));
            float y1 = (float) (oy1 + ry1 * Math.sin(smallAngle));
            PointF location = new PointF(x1, y1);
            superPath.add(location);
            smallAngle += 0.1F;
        }

        drawPath();

    }

    @Override
    public void lineEnd(float x, float y) {
        // The end touch is ignored; the shape stays as the last lineTo built it.
        drawing = false;
    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {
        // Rebuilds the strokes and bounds from superPath's current points; the matrix is not
        // applied here.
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

        // Returns null for a hidden shape or one with fewer than two points, so callers must
        // handle a null result.
        if (!isAvailable()) {
            return null;
        }

        // Pen settings live in params while drawing and are copied into superPath so they are
        // serialized with the points.
        superPath.setPenColor(params.getPenColor());
        superPath.setPenWidth(params.getPenWidth());
        superPath.setPenStyle(params.getPenStyle());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jo, String workbookPath, String version) throws Exception {
        // Points and pen settings come from the JSON, then the paints and paths are rebuilt so the
        // loaded shape can be drawn.
        superPath.parseJson(jo, workbookPath, version);
        params.setPenColor(superPath.getPenColor());
        params.setPenWidth(superPath.getPenWidth());
        params.setPenStyle(superPath.getPenStyle());
        setPaint();
        drawPath();
    }

    @Override
    public BaseAction copy() {

        // The new instance starts with config defaults from its constructor. The copied points,
        // bounds and params then replace them, and setPaint runs again so the paints follow the
        // copied colour and width before the paths are rebuilt.
        Cylinder newInstance = new Cylinder();

        newInstance.setSuperPath(superPath.copy());
        newInstance.setDirtyRect(new RectF(rectF));
        newInstance.params = copyParams();

        newInstance.setPaint();
        newInstance.drawPath();
        newInstance.drawBorder();

        return newInstance;
    }

    private void drawPath() {

        // Indices 0–95 and 96–127 are hard-wired below. Any other count, including the empty list
        // before the first lineTo, leaves the previous paths and bounds untouched.
        if (superPath.size() != 128) {
            return;
        }

        List<MultiPath> newMultiPath = new ArrayList<>();

        // 实线部分：上椭圆、下椭圆前半部和侧边
        solidPath.reset();
        PointF firstPoint = superPath.get(0);
        solidPath.moveTo(firstPoint.x, firstPoint.y);
        // Points 0 to 95 (top ellipse, right edge, front half of the bottom ellipse, left edge)
        // form one solid stroke.
        for (int i = 1; i < 96; i++) {
            PointF midPoint = superPath.get(i);
            solidPath.lineTo(midPoint.x, midPoint.y);
        }
        newMultiPath.add(new MultiPath(solidPath, solidPaint));

        // 虚线部分：下椭圆后半部
        dottedPath.reset();
        PointF firstPoint2 = superPath.get(96);
        dottedPath.moveTo(firstPoint2.x, firstPoint2.y);
        for (int i = 97; i < superPath.size(); i++) {
            PointF midPoint = superPath.get(i);
            dottedPath.lineTo(midPoint.x, midPoint.y);
        }
        newMultiPath.add(new MultiPath(dottedPath, dottedPaint));

        // 最后合并成一条总路径
        path.reset();
        // The combined path follows all 128 points in order, with no solid/dashed split.
        for (int i = 0; i < superPath.size(); i++) {
            if (i == 0) {
                path.moveTo(superPath.get(i).x, superPath.get(i).y);
            }
            path.lineTo(superPath.get(i).x, superPath.get(i).y);
        }

        // The list is swapped in only after both pieces are built.
        multiPath = newMultiPath;

        setDirtyRect();

    }

    /**
     * 用透明度褪色
     */
    private int fade(int originalColor) {
        // Keeps the RGB channels and replaces the alpha with 100. Example: opaque red 0xFFFF0000
        // becomes argb(100, 255, 0, 0).
        int dottedPaintAlpha = this.dottedPaintAlpha;
        int red = (originalColor & 0xff0000) >> 16;
        int green = (originalColor & 0x00ff00) >> 8;
        int blue = (originalColor & 0x0000ff);
        return Color.argb(dottedPaintAlpha, red, green, blue);
    }

    @Override
    protected void setPaint() {
        float widthPixel = params.getPenWidth();
        // New Paint and Path objects are created on every call, so drawPath must follow to place
        // the new objects in multiPath.
        solidPaint = new Paint();
        solidPaint.setColor(params.getPenColor());
        solidPaint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(widthPixel));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setAlpha(255);
        solidPath = new Path();

        int color = params.getPenColor();
        dottedPaint = new Paint();
        // The dashed paint uses the faded colour. Its stroke width and dash lengths use the pen
        // width as stored, while the solid paint's width goes through applyDimension.
        dottedPaint.setColor(fade(color));
        dottedPaint.setStrokeWidth(widthPixel);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeJoin(Paint.Join.ROUND);
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);
        dottedPaint.setAntiAlias(true);
        dottedPaint.setDither(true);

        // Dash and gap are both width + 5 with phase 1; for width 4 that is 9 on and 9 off.
        float dash = widthPixel + 5;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dash, dash, dash, dash}, 1);
        dottedPaint.setPathEffect(dashPathEffect);
        dottedPath = new Path();

    }

}
