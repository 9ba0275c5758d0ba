/*
 * Draws a parallelogram from a drag. The drag's bounding box gives the top edge and the height,
 * and the bottom edge is shifted sideways by a third of the width toward the drag. moveTo only
 * records the press; lineTo rebuilds the four corners in superPath and calls drawPath, which
 * outlines them as one closed path and refreshes the dirty rect. Rotation is off, and single-point
 * moves do nothing.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

/**
 * 平行四边形画笔动作类，绘制与修正平行四边形的移动
 */
public class Parallelogram extends BaseShape {
    /** 起点的X坐标 */
    private float startTouchX;
    /** 起点的Y坐标 */
    private float startTouchY;

    /**
     * 构造函数
     */
    public Parallelogram() {
        this.actionType = ActionType.PARALLELOGRAM;
        this.superPath.setActionType(this.actionType);

        // The config fill flag only sets the pen style; this class builds just the outline.
        Paint.Style style = (config.getShapeFill(this.actionType) ? Paint.Style.FILL : Paint.Style.STROKE);
        this.params.setRotatable(false);
        this.params.setPenColor(config.getPenColor(this.actionType));
        this.params.setPenWidth(config.getPenWidth(this.actionType));
        this.params.setPenStyle(style);

        this.setPaint();
    }

    /**
     * 起点
     */
    @Override
    public void moveTo(float x, float y) {
        // No point is added on press, so on a new shape a tap with no drag never gains the points
        // isAvailable needs.
        drawing = true;
        this.startTouchX = x;
        this.startTouchY = y;
    }

    /**
     * 结束点
     */
    @Override
    public void lineTo(float x, float y) {
        // Orders the corners so that x1 <= x2 and y1 <= y2 whatever the drag direction.
        float x1 = this.startTouchX;
        float y1 = this.startTouchY;
        float x2 = x;
        float y2 = y;

        if (x - this.startTouchX < 0) {
            x2 = this.startTouchX;
            x1 = x;
        }
        
        if (y - this.startTouchY < 0) {
            y1 = y;
            y2 = this.startTouchY;
        } else {
            y1 = this.startTouchY;
            y2 = y;
        }

        // 先把数组清空
        this.superPath.clear();
        // 按顺序添加四边形的点
        this.superPath.add(new PointF(x1, y1));
        this.superPath.add(new PointF(x2, y1));
        // The bottom edge moves a third of the width toward the drag, leaving the dragged box.
        // E.g. press (0,0) and finger (90,60) give (0,0), (90,0), (120,60), (30,60); finger
        // (-90,60) gives (-90,0), (0,0), (-30,60), (-120,60). The points run top-left, top-right,
        // bottom-right, bottom-left, which is the order drawPath joins them.
        if (x < this.startTouchX) {
            this.superPath.add(new PointF(x2 - (x2 - x1) / 3, y2));
            this.superPath.add(new PointF(x1 - (x2 - x1) / 3, y2));
        } else {
            this.superPath.add(new PointF(x2 + (x2 - x1) / 3, y2));
            this.superPath.add(new PointF(x1 + (x2 - x1) / 3, y2));
        }

        this.drawPath();
    }

    /**
     * 结束绘制
     */
    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    /**
     * 应用矩阵变换
     * 
     * @param matrix
     */
    @Override
    public void pointsTranslate(Matrix matrix) {
        // The matrix is not used; the outline is rebuilt from the current points.
        this.drawPath();
    }

    /**
     * 单点移动，此图形不做处理
     * 
     * @param index
     * @param x
     * @param y
     */
    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    /**
     * 程序：现在主要是屏蔽掉 只点击一下的route
     */
    @Override
    public boolean isAvailable() {
        // A bare press adds no points and fails; every lineTo leaves four.
        return params.isVisible() && superPath.size() >= 2;
    }

    /**
     * 输出json值
     * 
     * @return
     * @throws Exception
     */
    @Override
    public JSONObject toJson(String path) throws Exception {
        if (!this.isAvailable()) {
            // 当这个图形被删掉或者不合法，那么就不输出
            return null;
        }

        // Pen settings are copied into superPath first so the saved record carries the current
        // colour, width and style.
        this.superPath.setPenColor(this.params.getPenColor());
        this.superPath.setPenWidth(this.params.getPenWidth());
        this.superPath.setPenStyle(this.params.getPenStyle());

        return this.superPath.toJson(path);
    }

    /**
     * 解析json值并构建路径
     * 
     * @param jsonObject
     * @param filePath
     * @param version
     * @throws Exception
     */
    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        this.superPath.parseJson(jsonObject, filePath, version);

        this.params.setPenColor(this.superPath.getPenColor());
        this.params.setPenWidth(this.superPath.getPenWidth());
        this.params.setPenStyle(this.superPath.getPenStyle());

        // setPaint runs before drawPath so the restored pen settings are applied.
        this.setPaint();
        this.drawPath();
    }

    /**
     * 复制当前动作
     */
    @Override
    public BaseAction copy() {
        Parallelogram copyAction = new Parallelogram();
        copyAction.setSuperPath(this.superPath.copy());
        copyAction.setDirtyRect(new RectF(this.rectF));
        // The params replace the constructor's config defaults, so setPaint runs again; drawPath
        // then recomputes the dirty rect set above.
        copyAction.params = this.copyParams();

        copyAction.setPaint();
        copyAction.drawPath();
        copyAction.drawBorder();

        return copyAction;
    }

    /**
     * 绘制多边形路径
     */
    private void drawPath() {
        // Needs the four points in lineTo's order; close() adds the left edge from the last point
        // back to the first.
        this.path.reset();

        this.path.moveTo(this.superPath.get(0).x, this.superPath.get(0).y);
        this.path.lineTo(this.superPath.get(1).x, this.superPath.get(1).y);
        this.path.lineTo(this.superPath.get(2).x, this.superPath.get(2).y);
        this.path.lineTo(this.superPath.get(3).x, this.superPath.get(3).y);
        this.path.close();

        this.setDirtyRect();
    }

    /**
     * Nothing is restored; the points change only through lineTo and parseJson.
     */
    @Override
    public void restitute(Matrix matrix) {

    }
}
