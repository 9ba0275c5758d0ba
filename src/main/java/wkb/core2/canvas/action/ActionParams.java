/*
 * Holds one drawn action's behaviour flags, pen settings, bounding size and transform. By default
 * an action can be moved, scaled, hidden, selected, erased and deleted, and starts visible,
 * unselected, unrendered, not rotatable, not temporary and not topend. Pen colour and width stay
 * zero and the style null until set.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;

public class ActionParams {
    private boolean movable = true;//是否可平移
    private boolean scalable = true;//是否可缩放
    private boolean rotatable = false;//是否可旋转
    private boolean visible = true;//是否可见
    private boolean hiddable = true;//是否可隐藏
    /**
     * The one protected flag, so subclasses and classes in this package can change it without the
     * setter.
     */
    protected boolean selectable = true;//是否可选
    private boolean erasable = true;//是否可擦除
    private boolean deletable = true;//是否可删除
    private boolean temp = false;//临时的
    private boolean topend = false;

    //是否渲染
    private boolean rendered;
    private boolean selected = false;//选中标志

    /**
     * Created once and changed in place; getMatrix returns this same object, so edits made through
     * it change the stored transform.
     */
    private Matrix matrix = new Matrix();
    private int penColor;//画笔颜色
    private float penWidth;//画笔宽度
    private Paint.Style penStyle;//画笔风格

    /**
     * Width and height are stored as given; nothing here updates them when the matrix changes.
     */
    private float width;//边界矩形的宽度
    private float height;//边界矩形的高度

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Appends the given transform instead of replacing it: two calls with a 10-pixel x translation
     * leave a 20-pixel translation. The argument itself isn't stored.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.postConcat(matrix);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHiddable() {
        return hiddable;
    }

    public void setHiddable(boolean hiddable) {
        this.hiddable = hiddable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isErasable() {
        return erasable;
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isTopend() {
        return topend;
    }

    public void setTopend(boolean topend) {
        this.topend = topend;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public Paint.Style getPenStyle() {
        return penStyle;
    }

    public void setPenStyle(Paint.Style penStyle) {
        this.penStyle = penStyle;
    }
}
