/*
 * Serves as the abstract base for every object drawn on a page, such as strokes, shapes, tools,
 * images and text, and branches on actionType to draw, move, scale, rotate, hit-test and erase
 * each kind. Geometry changes go to one of three places: superPath points followed by an abstract
 * pointsTranslate call, the Matrix in ActionParams for images and text, or direct Path transforms.
 * rectF is the shared axis-aligned bounding box rebuilt from the clockwise corners in rectPoints,
 * and it drives hit tests, corner scaling and the Border. Selection flags in params gate every
 * drag and rotate call.
 */
package wkb.core2.canvas.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.ixrono.utils.KeyboardUtils;
import net.ixrono.utils.common.CustomAnimation;
import net.ixrono.utils.geometry.Geometry;
import net.ixrono.utils.geometry.Line;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.ActionTouchUtils;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.tools.MultiPath;
import wkb.core2.canvas.action.tools.SuperPath;
import wkb.core2.canvas.action.tools.Superpoint;
import wkb.core2.export.ActionType;
import wkb.core2.export.Config;
import wkb.core2.project.Project;
import wkb.core2.view.MovableFrameLayout;
import wkb.core2.view.TextareaView;

/**
 * 所有类型Action的超类，定义了一些通用的属性以及方法。
 */

public abstract class BaseAction {
    //选中判定的扩展范围
    private final int SELECT_RANGE = 20;
    /**
     * action类型
     */
    protected int actionType;
    /**
     * 坐标点集
     */
    protected SuperPath superPath;
    /**
     * 绘制路径
     */
    protected Path path;
    /**
     * 多条路径集合
     * 如：几何图形
     */
    protected List<MultiPath> multiPath;
    /**
     * 图片渲染
     */
    protected CustomAnimation customAnimation;
    /**
     * 画笔
     */
    protected Paint paint;
    /**
     * 脏矩形
     * 用于最小化刷新
     */
    protected RectF rectF;
    /**
     * 当前action是否正在绘制中
     */
    protected boolean drawing;
    /**
     * 当前action的UUID
     */
    protected String actionId;
    /**
     * 当前action的可用参数
     */
    protected ActionParams params;
    /**
     * 当前action的配置
     */
    protected Config config;
    /**
     * 图像型的action将使用此组件进行绘制
     */
    protected ImageView imageView;

    /**
     * 文本输入对应Action
     */
    protected TextareaView textareaView;
    /**
     * 边框绘制工具
     */
    private Border border;

    /**
     * SINGLE, MULTI or NONE, set only by setSelected and setMultiSelected and passed to
     * Border.draw, so the border can be drawn differently for single and multiple selection.
     */
    private SelectModel selectModel;
    /**
     * 矩形4个顶点的坐标，按顺时针顺序
     */
    private float[] rectPoints;
    /**
     * touch操作工具类
     */
    private ActionTouchUtils actionTouchUtils = new ActionTouchUtils();

    /**
     * Creates the shared helpers every subtype uses; actionType, multiPath, imageView and
     * textareaView are not set here, so the branches that read them depend on a subclass having
     * filled them first.
     */
    public BaseAction() {
        // Config is read once from the WkbCore singleton, and each new instance gets its own
        // random UUID as actionId.
        this.config = WkbCore.INSTANCE.getConfig();
        this.actionId = UUID.randomUUID().toString();
        this.params = new ActionParams();
        this.superPath = new SuperPath();
        this.customAnimation = new CustomAnimation();
        this.path = new Path();
        this.paint = new Paint();
        this.rectF = new RectF();
        this.border = new Border();
    }

    /**
     * 绘制
     *
     * @param pdfView  页面基础层
     * @param originX  初次绘制时的开始点X坐标
     * @param originY  初次绘制时的开始点Y坐标
     * @param dx       X轴像素偏移
     * @param dy       Y轴像素偏移
     * @param matrixST 页面所处位置的Matrix
     */
    public void draw(MovableFrameLayout pdfView, float originX, float originY, float dx, float dy, Matrix matrixST) {
        // A rendered action has already been attached to the page, so a repeated call must not add
        // the same view a second time.
        if (params.isRendered()) {
            return;
        }
        // Width and height come from params and replace WRAP_CONTENT, so the image or text view is
        // laid out at its stored size; the margins start at zero and only the text branch moves
        // them.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.width = (int) params.getWidth();
        layoutParams.height = (int) params.getHeight();
        switch (this.actionType) {
            case ActionType.IMAGE:
                // The insertion index is the count of image actions minus one when the page is not
                // in PDF mode, which places the new ImageView relative to the views already on the
                // page.
                int pdfIndex = CanvasUtils.getInstance().isPdfModel() ? 0 : 1;
                pdfView.addView(imageView, CanvasUtils.getInstance().actionSize(ActionType.IMAGE) - pdfIndex, layoutParams);
                // The image is positioned by a translation matrix rather than by margins; the same
                // matrix goes into params and into the animation that moves the view on screen.
                Matrix matrix = new Matrix();
                matrix.postTranslate(originX, originY);
                params.setMatrix(matrix);
                customAnimation.setMatrix(params.getMatrix());
                imageView.setAnimation(customAnimation);
                int imageX = (int) originX;
                int imageY = (int) originY;
                // The dirty rect starts at the integer-truncated origin and spans the stored size,
                // e.g. origin (40.7, 12.2) with size 200x100 gives (40, 12, 240, 112), padded by
                // setDirtyRect only if an edge pair is equal or reversed.
                setDirtyRect(imageX, imageY, params.getWidth() + imageX, params.getHeight() + imageY);
                // updateRect(rectF) must follow setDirtyRect so rectPoints holds the new corners;
                // the later updateRect(matrix) and updateRect(dx, dy) calls do nothing while
                // rectPoints is still null.
                updateRect(rectF);
                params().setRendered(true);
                // In selection mode the new image is selected right away by a hit point 10 px
                // inside its top-left corner, a point that is always within the image's rectangle
                // unless the image is under 10 px on a side.
                if (CanvasUtils.getInstance().getActionType() == ActionType.SELECTION) {//选区模式下新绘制的图片设置为选中状态
                    CanvasUtils.getInstance().selectObject(imageX + 10, imageY + 10);
                }
                break;
            case ActionType.TEXT:
                // Text is placed both by layout margins and by a translation matrix with the same
                // origin, so the view sits at the origin and params also records the offset used
                // when drawing the StaticLayout.
                int x = layoutParams.leftMargin = (int) originX;
                int y = layoutParams.topMargin = (int) originY;
                pdfView.addView(textareaView, layoutParams);
                // The edit field gets focus before the keyboard timer fires, so the keyboard opens
                // on the field that is already focused.
                textareaView.getEditText().setFocusable(true);
                textareaView.getEditText().requestFocus();
                // The old matrix is reset and then replaced by a fresh translation, so the text
                // starts with no leftover transform.
                params.getMatrix().reset();
                Matrix textMatrix = new Matrix();
                textMatrix.postTranslate(originX, originY);
                params.setMatrix(textMatrix);
                //延时弹出软键盘
                final Timer timer = new Timer();
                // Runs once after 100 ms; the task cancels its own Timer so the timer thread does
                // not stay alive after the keyboard is shown.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        KeyboardUtils.showKeyboard(textareaView.getEditText());
                    }
                }, 100);
                //更新断点矩形
                setDirtyRect(x, y, x + params.getWidth(), y + params.getHeight());
                // Same order as the image branch: set the dirty rect first, then rebuild
                // rectPoints and rectF from it before marking the action rendered.
                updateRect(rectF);
                params().setRendered(true);
            default:
                break;
        }
    }

    /**
     * 整页还原绘制
     *
     * @param pdfView pageView
     * @param index   action在pageView中的位置
     */
    public void draw(MovableFrameLayout pdfView, int index) {
        // Restoring a whole page calls this for each action; the rendered flag keeps a view from
        // being attached twice.
        if (params.isRendered()) {
            return;
        }

        //图片等特殊action特殊处理
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.width = (int) params.getWidth();
        layoutParams.height = (int) params.getHeight();

        switch (this.actionType) {
            case ActionType.IMAGE://图片类型绘制
                // The offset is 1 in PDF mode and 0 otherwise, the reverse of the first-draw
                // branch, and it is added to the caller's index to pick the slot among the page's
                // children.
                int pdfIndex = CanvasUtils.getInstance().isPdfModel() ? 1 : 0;
                pdfView.addView(imageView, pdfIndex + index, layoutParams);
                //更新断点矩形
                setDirtyRect(0, 0, params.getWidth(), params.getHeight());
                // The dirty rect is built at the origin first because the stored matrix already
                // carries the image's position; the matrix is then applied to the corners below.
                customAnimation.setMatrix(params.getMatrix());
                imageView.setAnimation(customAnimation);
                // Order matters: updateRect(rectF) resets rectPoints to the origin box, then
                // updateRect(matrix) maps those corners by the saved matrix, so a rotated image
                // ends with rotated corners and an axis-aligned rectF around them.
                updateRect(rectF);
                updateRect(params.getMatrix());
                this.params.setRendered(true);
                break;
            case ActionType.TEXT:
                // Text only rebuilds its corner points from the current rectF here; the view is
                // not added and the rendered flag is left unchanged.
                updateRect(rectF);
                break;
            default:
                break;
        }
    }

    /**
     * 画布绘制
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // Chooses how to paint this action on a bitmap canvas; image, eraser and mark actions
        // paint nothing themselves, multi-path shapes paint each piece with its own Paint, and all
        // other types paint the single path.
        switch (this.actionType) {
            case ActionType.IMAGE:
                // The image is drawn by its ImageView, not on the canvas, so this only reapplies
                // the animation matrix and makes the view visible again.
                this.imageView.setAnimation(customAnimation);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            // PEN_LINE and MARK put nothing on the canvas in this method; only the selection
            // border below can still be drawn for them.
            case ActionType.PEN_LINE://橡皮擦
            case ActionType.MARK:
                break;
            case ActionType.AXIS:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.RAINBOW:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.PURE_AXIS:
            case ActionType.PROTRACTOR:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS://该类型需特殊绘制
                // Each MultiPath carries its own Paint, so one shape can mix strokes, for example
                // outline and axis lines with different widths or colors.
                for (MultiPath multi : multiPath) {
                    canvas.drawPath(multi.getPath(), multi.getPaint());
                }
                break;
            case ActionType.TEXT:
                // The StaticLayout is drawn at the origin, so the params matrix supplies its page
                // position; setMatrix(null) then restores the identity so later draws on the same
                // canvas are not shifted.
                canvas.setMatrix(params.getMatrix());
                textareaView.getStaticLayout().draw(canvas);
                canvas.setMatrix(null);
                // The keyboard is hidden on every canvas draw of a text action, so drawing the
                // text into the canvas ends the editing session.
                KeyboardUtils.hideKeyboard(textareaView.getEditText());
                break;
            default:
                // Plain stroke types keep one Path and are drawn with the action's own Paint,
                // which setPaint configures.
                canvas.drawPath(path, paint);
                break;
        }
        // The border is drawn after the content so its frame and handles lie on top of the action.
        if (params.isSelected()) {
            showBorder(canvas);
        }

    }

    /**
     * Follows draw(Canvas) step for step, with the same per-type branches and the same border
     * rule.
     */
    public void draw(Canvas canvas, Project project) {
        switch (this.actionType) {
            case ActionType.IMAGE:
                this.imageView.setAnimation(customAnimation);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            case ActionType.PEN_LINE://橡皮擦
            case ActionType.MARK:
                break;
            case ActionType.AXIS:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.RAINBOW:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.PURE_AXIS:
            case ActionType.PROTRACTOR:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS://该类型需特殊绘制
                for (MultiPath multi : multiPath) {
                    canvas.drawPath(multi.getPath(), multi.getPaint());
                }
                break;
            case ActionType.TEXT:
                canvas.setMatrix(params.getMatrix());
                textareaView.getStaticLayout().draw(canvas);
                canvas.setMatrix(null);
                KeyboardUtils.hideKeyboard(textareaView.getEditText());
                break;
            default:
                canvas.drawPath(path, paint);
                break;
        }
        if (params.isSelected()) {
            showBorder(canvas);
        }

    }

    /**
     * 整页拖动后，对各位置点和操作记录的更新
     *
     * @param matrixCT 矩阵变化量
     */
    public void pageMultiDrag(Matrix matrixCT) {
        // Multi-page drag uses the single-action path with popElements false, so line widths are
        // never scaled here.
        pageDrag(matrixCT);
    }

    /**
     * popElements false means the protractor, caliper and ruler points are left as they are when
     * the gesture ends.
     */
    public void pageMultiDragUp(Matrix matrixST) {
        pageDragUp(matrixST, false);
    }

    /**
     * 整页拖动后，对各位置点和操作记录的更新
     *
     * @param matrixCT 矩阵变化量
     */
    public void pageDrag(Matrix matrixCT) {
        // Scaling of pen width is off by default; only MARK_LINE always rescales, inside the
        // overload below.
        pageDrag(matrixCT, false);
    }

    /**
     * 整页拖动后，对各位置点和操作记录的更新
     *
     * @param matrixCT    矩阵变化量
     * @param popElements 是否按缩放调整线宽
     */
    public void pageDrag(Matrix matrixCT, boolean popElements) {
        //处理自定义动画
        customAnimation.setMatrix(matrixCT);
        // Each branch applies the change matrix to the store that type uses: the params matrix for
        // images and text, superpoints for PEN_LINE, MultiPath paths for shapes built from several
        // paths, or the single Path for plain strokes; only three tool types reach the point
        // mapping after the switch.
        switch (this.actionType) {
            case ActionType.IMAGE:
                // The animation is only reapplied to a visible view, but params and the corner
                // points are always updated so hidden images keep their position.
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setAnimation(customAnimation);
                    imageView.invalidate();
                }
                // params receives the change matrix and the four corners are mapped by it, so
                // rectF follows the page transform even while the view is not shown.
                params.setMatrix(matrixCT);
                updateRect(matrixCT);
                return;
            case ActionType.PEN_LINE://橡皮擦
                // Eraser strokes keep two coordinate pairs per Superpoint, so they are mapped by
                // translateSuperpoints instead of through getPoints.
                translateSuperpoints(matrixCT);
                return;
            case ActionType.MARK_LINE:
                // Mark lines always scale their stroke width with the page, while plain lines only
                // do so when popElements is true.
                changePenWidthByScale(matrixCT);
                path.transform(matrixCT);
                return;
            case ActionType.AXIS:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.PURE_AXIS:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.COMPASS:
            case ActionType.RAINBOW://多路径图形
                // These shapes are transformed on their MultiPath paths only; superPath points and
                // rectF are not mapped in this branch.
                for (MultiPath multi : multiPath) {
                    multi.getPath().transform(matrixCT);
                }
                return;
            case ActionType.TEXT:
                this.params.setMatrix(matrixCT);
                updateRect(matrixCT);
                return;
            case ActionType.PROTRACTOR:
            case ActionType.CALIPER:
            case ActionType.RULER:
                // Protractor, caliper and ruler leave the switch with break instead of return so
                // their points are mapped below and the subclass rebuilds their paths.
                break;
            default://拖动普通线型Action
                // Without popElements a zoomed page keeps the stroke width in pixels while the
                // path itself grows or shrinks.
                if (popElements) {
                    changePenWidthByScale(matrixCT);
                }
                path.transform(matrixCT);
                return;
        }

        // The points are packed as x,y pairs, mapped in one mapPoints call, and written back into
        // the same PointF objects, so other holders of these objects see the change.
        List<PointF> points = this.superPath.getPoints();

        float[] src = new float[points.size() * 2];
        float[] dst = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            src[i * 2] = points.get(i).x;
            src[i * 2 + 1] = points.get(i).y;
        }
        matrixCT.mapPoints(dst, src);
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x = dst[i * 2];
            points.get(i).y = dst[i * 2 + 1];
        }
        // The subclass receives the same matrix so it can rebuild its path and rect from the moved
        // points.
        pointsTranslate(matrixCT);
    }

    /**
     * 根据matrix调整线宽
     * @param matrix
     */
    private void changePenWidthByScale(Matrix matrix) {
        //取缩放系数
        float[] matrixValue = new float[9];
        // Only the horizontal scale entry is read, so a skew or rotation in the matrix does not
        // feed into the width directly.
        matrix.getValues(matrixValue);
        //笔画默认粗细
        float defaultPenWidth = this.paint.getStrokeWidth();
        // The current width is multiplied, not a base width, so calls compound: width 4 with scale
        // 2 becomes 8, and a second scale-2 call makes it 16.
        this.paint.setStrokeWidth(defaultPenWidth * matrixValue[Matrix.MSCALE_X]);
    }

    /**
     * Applies the final page matrix to the points when a page gesture ends; images, text and
     * eraser strokes are skipped because pageDrag has already updated them.
     */
    public void pageDragUp(Matrix matrixSTn, boolean popElements) {
        switch (this.actionType) {
            case ActionType.PEN_LINE://橡皮擦
            case ActionType.IMAGE:
            case ActionType.TEXT:
                break;
            case ActionType.PROTRACTOR:
            case ActionType.CALIPER:
            case ActionType.RULER:

                // The tool types map their points only when popElements is true; pageMultiDragUp
                // passes false, so in a multi-page drag they keep their current points.
                List<PointF> points = this.superPath.getPoints();
                //flush 点位置
                if (popElements) {

                    // Same pack, map and write-back as in pageDrag; the points change in place and
                    // the subclass then rebuilds from them through pointsTranslate.
                    float[] src = new float[points.size() * 2];
                    float[] dst = new float[points.size() * 2];
                    for (int i = 0; i < points.size(); i++) {
                        src[i * 2] = points.get(i).x;
                        src[i * 2 + 1] = points.get(i).y;
                    }
                    matrixSTn.mapPoints(dst, src);
                    for (int i = 0; i < points.size(); i++) {
                        points.get(i).x = dst[i * 2];
                        points.get(i).y = dst[i * 2 + 1];
                    }

                    pointsTranslate(matrixSTn);

                }
                break;
            default:
                // All other types map every superPath point by the final matrix whatever
                // popElements is.
                points = this.superPath.getPoints();
                //flush 点位置
                float[] src = new float[points.size() * 2];
                float[] dst = new float[points.size() * 2];
                for (int i = 0; i < points.size(); i++) {
                    src[i * 2] = points.get(i).x;
                    src[i * 2 + 1] = points.get(i).y;
                }
                matrixSTn.mapPoints(dst, src);
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).x = dst[i * 2];
                    points.get(i).y = dst[i * 2 + 1];
                }

                pointsTranslate(matrixSTn);
                break;
        }
    }

    /**
     * 拖动边框旋转控制点时进行旋转
     *
     * @param x     touch点的X坐标
     * @param y     touch点的Y坐标
     * @param lastX 上一个touch点的X坐标
     * @param lastY 上一个touch点的Y坐标
     */
    public void drag(float x, float y, float lastX, float lastY) {
        // Only the current touch point is passed on; Border.rotating turns it into a matrix that
        // the private rotationAndZoom applies with the same selection checks as a pinch gesture.
        rotationAndZoom(border.rotating(x, y));
    }

    /**
     * 拖动
     *
     * @param dx X轴移动增量
     * @param dy y轴移动增量
     */
    public void drag(float dx, float dy) {
        // Moving requires both selection and the movable flag; otherwise nothing changes,
        // including the border.
        if (!params.isSelected() || !params.isMovable()) {
            return;
        }
        // A fresh translation by the step delta is built on each call, so each call carries only
        // the latest increment.
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        switch (this.actionType) {
            case ActionType.IMAGE:
                // The image moves through the animation matrix and params, and its corner points
                // shift by the same delta so rectF stays with it.
                this.customAnimation.setMatrix(matrix);
                this.imageView.setAnimation(customAnimation);
                params.setMatrix(matrix);
                // updateRect(dx, dy) shifts the stored corners and recomputes rectF; it does
                // nothing if rectPoints has not been set yet.
                updateRect(dx, dy);
                break;
            case ActionType.PEN_LINE://橡皮擦
                // Eraser strokes move both coordinate pairs of each Superpoint by the same
                // translation.
                translateSuperpoints(matrix);
                break;
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.ARROW:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.CURVE:
            case ActionType.AXIS:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.ANGLE:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.SMART_PEN:
            case ActionType.PARALLELOGRAM:
            case ActionType.PURE_AXIS:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS:
            case ActionType.COMPASS_CIRCLE:
            case ActionType.MULTI_SELECTION://仿指南针
            case ActionType.CROP://仿量角器
                // Each point is replaced by a new PointF shifted by the delta, so callers that
                // held the old PointF objects keep the old positions.
                for (int i = 0; i < superPath.size(); i++) {
                    PointF pointF = superPath.get(i);
                    superPath.set(i, new PointF(pointF.x + dx, pointF.y + dy));
                }
                // null signals an in-place point change, after which the subclass recomputes its
                // path and bounds from superPath.
                pointsTranslate(null);
                break;
            case ActionType.LINE://笔
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
                for (int i = 0; i < superPath.size(); i++) {
                    PointF pointF = superPath.get(i);
                    superPath.set(i, new PointF(pointF.x + dx, pointF.y + dy));
                }
                pointsTranslate(null);
                break;
            case ActionType.TEXT:
                // Text moves only by its matrix and corner points; superPath is not touched.
                params.setMatrix(matrix);
                updateRect(dx, dy);
                break;
        }
        //更新边框
        drawBorder();
    }

    /**
     * Handles dragging one of the four corner handles (0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left, the clockwise order of rectPoints); other index values are used as
     * control-point indexes by curves, axes and tools, and dx2, dy2 are read only by ELLIPSE2,
     * ELLIPSE3 and COMPASS.
     */
    public void drag(float dx, float dy, float dx2, float dy2, int corner) {
        // Scaling requires selection and the scalable flag; the movable flag is not checked here.
        if (!params.isSelected() || !params.isScalable()) {
            return;
        }
        //获取当前矩形的宽高比，缩放时矩形等比改变
        float rateHW = rectF.height() / rectF.width();
        //缩放偏移后的宽高
        float w = 0;
        // w and h hold the proposed size, and pointX, pointY the fixed pivot at the corner
        // opposite the dragged one.
        float h = 0;
        float pointX = 0f;
        float pointY = 0f;
        switch (this.actionType) {
            case ActionType.IMAGE:
                //等比缩放计算
                switch (corner) {
                    // Only dx is used for images, with height following the ratio: for rectF
                    // (0,0,100,50), rateHW 0.5 and dx 20, w is 80 and h is 40, and the pivot is
                    // (100, 50), the bottom-right corner.
                    case 0:
                        w = rectF.width() - dx;
                        h = rectF.height() - dx * rateHW;
                        pointX = rectF.left + dx + w;
                        pointY = rectF.top + dx * rateHW + h;
                        break;
                    // Dragging the top-right corner by dx 20 on the same rect gives 120x60 with
                    // the pivot at (0, 50), the bottom-left corner.
                    case 1:
                        w = rectF.width() + dx;
                        h = rectF.height() + dx * rateHW;
                        pointX = rectF.left;
                        pointY = rectF.top - dx * rateHW + h;
                        break;
                    // For the bottom-right corner the pivot is the top-left corner, so dx 20
                    // scales 100x50 about (0, 0) to 120x60.
                    case 2:
                        w = rectF.width() + dx;
                        h = rectF.height() + dx * rateHW;
                        pointX = rectF.left;
                        pointY = rectF.top;
                        break;
                    // For the bottom-left corner the pivot is the top-right corner, (rectF.right,
                    // rectF.top).
                    case 3:
                        w = rectF.width() - dx;
                        h = rectF.height() - dx * rateHW;
                        pointX = rectF.left + dx + w;
                        pointY = rectF.top;
                        break;
                    // An unknown corner keeps the size, so sw and sh become 1 and the image is
                    // rescaled by 1 about (0, 0), which leaves it where it is.
                    default:
                        w = rectF.width();
                        h = rectF.height();
                        break;
                }

                //记录缩小比例
                float sw = w / rectF.width();
                // sw and sh are the factors applied about the pivot, e.g. 80/100 = 0.8 and 40/50 =
                // 0.8, so the ratio stays the same.
                float sh = h / rectF.height();
                // A zero or negative factor would collapse or mirror the image, so such a step is
                // ignored.
                if (sw <= 0 || sh <= 0) {
                    break;
                }

                //最小限制
                if (rectF.width() < 30 && sw <= 1) {
                    // Once width or height is under 30 px, a factor of 1 or less is refused, so
                    // the image can still grow but cannot shrink further.
                    break;
                }
                if (rectF.height() < 30 && sh <= 1) {
                    break;
                }

                //记录当前宽高
                CanvasUtils.getInstance().setRecfWidth(rectF.width());
                // The rect size before this step is stored in CanvasUtils for other code to read.
                CanvasUtils.getInstance().setRecfHeight(rectF.height());

                Matrix matrix = new Matrix();
                // postScale about the pivot keeps the opposite corner fixed while the dragged
                // corner follows the finger.
                matrix.postScale(sw, sh, pointX, pointY);
                customAnimation.setMatrix(matrix);
                imageView.setAnimation(customAnimation);
                params.setMatrix(matrix);
                // Mapping the corners by the step matrix keeps rectPoints and rectF in line with
                // the scaled image.
                updateRect(matrix);

                break;
            case ActionType.TEXT:
                //按所拖动的角调整文本框边界
                float textLeft = rectF.left;
                // The edges are moved independently, so text boxes resize freely instead of
                // keeping their ratio.
                float textTop = rectF.top;
                float textRight = rectF.right;
                float textBottom = rectF.bottom;
                // Corner 0 moves left and top, 1 right and top, 2 right and bottom, 3 left and
                // bottom; any other index changes nothing.
                switch (corner) {
                    case 0:
                        textLeft += dx;
                        textTop += dy;
                        break;
                    case 1:
                        textRight += dx;
                        textTop += dy;
                        break;
                    case 2:
                        textRight += dx;
                        textBottom += dy;
                        break;
                    case 3:
                        textLeft += dx;
                        textBottom += dy;
                        break;
                    default:
                        break;
                }
                // The new box must stay at least 5 px wide and tall; smaller results are ignored
                // so the box cannot collapse or flip.
                if (textRight - textLeft >= 5 && textBottom - textTop >= 5) {
                    textareaView.setDirtyRect(textLeft, textTop, textRight, textBottom);
                    //高度以文本实际排版高度为准
                    float textHeight = textareaView.getStaticLayout().getHeight();
                    // Height is taken from the laid-out text, so for top corners the top edge
                    // holds and the bottom follows, and for bottom corners the bottom edge holds
                    // and the top follows.
                    if (corner == 0 || corner == 1) {
                        textBottom = textTop + textHeight;
                    } else {
                        textTop = textBottom - textHeight;
                    }
                    Matrix textMatrix = new Matrix();
                    // The matrix carries only the shift of the top-left corner, e.g. dragging
                    // corner 0 by (-10, -5) from (50, 40) gives a translation of (-10, -5).
                    textMatrix.postTranslate(textLeft - rectF.left, textTop - rectF.top);
                    params.setMatrix(textMatrix);
                    // The dirty rect is set to the new edges and then turned into corner points,
                    // in that order, so rectPoints matches the new box.
                    setDirtyRect(textLeft, textTop, textRight, textBottom);
                    updateRect(rectF);
                }
                break;
            case ActionType.LINE://笔
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.ARROW:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.SQUARE:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.CIRCLE_:
            case ActionType.CUBE:
            case ActionType.RHOMBUS:
            case ActionType.SMART_PEN:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.RULER:
            case ActionType.COMPASS_CIRCLE:
            case ActionType.CROP:
                // These shapes scale about the opposite corner with the rect's height-to-width
                // ratio kept, using only dx; the subclass then rebuilds from the moved points.
                dragKeepProportion(dx, corner);
                pointsTranslate(null);
                break;
            case ActionType.CURVE:
            case ActionType.ANGLE:
                // For curves and angles the corner index is a control-point index, and that single
                // point moves by the full delta.
                PointF pointF = superPath.get(corner);
                superPath.get(corner).set(pointF.x + dx, pointF.y + dy);
                pointsTranslate(null);
                break;
            case ActionType.PARABOLA://特殊处理
                // Parabola handles move along one axis each: handle 0 only horizontally and handle
                // 1 only vertically, as passed to pointsTranslate(index, ...).
                if (corner == 0) {
                    pointsTranslate(0, dx, 0);
                } else if (corner == 1) {
                    pointsTranslate(1, 0, dy);
                }
                break;
            case ActionType.PARABOLA2://特殊处理
                if (corner == 0) {
                    pointsTranslate(0, 0, dy);
                } else if (corner == 1) {
                    pointsTranslate(1, dx, 0);
                }
                break;
            case ActionType.ELLIPSE2://特殊处理
                if (corner == 0) {
                    pointsTranslate(0, dx, 0);
                } else if (corner == 1) {
                    // ELLIPSE2's second handle takes its vertical offset from dy2 rather than dy,
                    // so the caller supplies two separate deltas.
                    pointsTranslate(1, dx, dy2);
                }
                break;
            case ActionType.ELLIPSE3://特殊处理
                if (corner == 0) {
                    pointsTranslate(0, 0, dy);
                } else if (corner == 1) {
                    pointsTranslate(1, dx2, dy);
                }
                break;
            case ActionType.CALIPER:
                if (corner == 0) {
                    pointsTranslate(0, dx, 0);
                }
                break;
            case ActionType.COMPASS:
                if (corner == 0) {
                    // Compass handles 0 and 1 take the second delta pair while handle 2 takes the
                    // first, so the caller chooses which motion drives each handle.
                    pointsTranslate(0, dx2, dy2);
                } else if (corner == 1) {
                    pointsTranslate(1, dx2, dy2);
                } else if (corner == 2) {
                    pointsTranslate(2, dx, dy);
                }
                break;
            case ActionType.MULTI_SELECTION://仿指南针
                // Multi-selection and right triangles scale freely about the opposite corner, with
                // dx and dy applied separately.
                dragInCorner(dx, dy, corner);
                pointsTranslate(null);
                break;
            case ActionType.RIGHT_TRIANGLE:
                dragInCorner(dx, dy, corner);
                pointsTranslate(null);
                break;
            case ActionType.ISOSCELES_RIGHT_TRIANGLE://等比缩放
                dragKeepProportion(dx, corner);
                pointsTranslate(null);
                break;
            case ActionType.PARALLELOGRAM://平行四边形
                // Parallelogram edits move edge points directly and call pointsTranslate inside
                // dragParallelogram.
                dragParallelogram(dx, dy, corner);
                break;
            case ActionType.CYLINDER:
            case ActionType.CONE:
                dragKeepProportion(dx, corner);
                pointsTranslate(null);
                break;
            case ActionType.AXIS://按所拖动的角调整两个端点
            case ActionType.PURE_AXIS:
                // Axis corners edit the two defining points: corner 0 moves point 0 fully, corner
                // 2 moves point 1 fully, and corners 1 and 3 split the delta so that one point
                // moves in x and the other in y.
                if (corner == 0) {
                    PointF pointFA = superPath.get(0);
                    superPath.get(0).set(pointFA.x + dx, pointFA.y + dy);
                } else if (corner == 1) {
                    PointF pointFA = superPath.get(0);
                    superPath.get(0).set(pointFA.x, pointFA.y + dy);
                    PointF pointFB = superPath.get(1);
                    superPath.get(1).set(pointFB.x + dx, pointFB.y);
                } else if (corner == 2) {
                    PointF pointFA = superPath.get(1);
                    superPath.get(1).set(pointFA.x + dx, pointFA.y + dy);
                } else if (corner == 3) {
                    PointF pointFA = superPath.get(0);
                    superPath.get(0).set(pointFA.x + dx, pointFA.y);
                    PointF pointFB = superPath.get(1);
                    superPath.get(1).set(pointFB.x, pointFB.y + dy);
                }
                pointsTranslate(null);
                break;
        }

        // The border is redrawn after every branch, including steps that were rejected, so it
        // always matches the current rectF.
        drawBorder();
    }

    /**
     * Scales this action as one member of a group, using the group's rectF argument (not this
     * action's own) as the frame, so all members stretch in proportion; it requires the selected,
     * movable and scalable flags.
     */
    public void drag(RectF rectF, float dx, float dy, int corner) {
        if (!params.isSelected() || !params.isMovable() || !params.isScalable()) {
            return;
        }
        //用于相似比计算
        float smalLeftX = 0f;
        float bigRightX = 0f;
        float smalLeftY = 0f;
        float bigRightY = 0f;
        switch (this.actionType) {
            case ActionType.PEN_LINE://橡皮擦
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.top;
                bigRightX = rectF.right;
                bigRightY = rectF.bottom;

                // Eraser strokes scale both coordinate pairs of each Superpoint with the same
                // formula used for ordinary points below.
                for (Superpoint superpoint : superPath.getSuperpoints()) {

                    float x1 = superpoint.x1;
                    float x2 = superpoint.x2;
                    float y1 = superpoint.y1;
                    float y2 = superpoint.y2;

                    switch (corner) {
                        case 0:
                            //计算点坐标
                            x1 = x1 + (x1 - bigRightX) * dx / (smalLeftX - bigRightX);
                            // The anchor is the opposite edge: a point on the right edge stays put
                            // and a point on the left edge moves by exactly dx, e.g. group 0..100
                            // with dx 10 sends x 0 to 10, x 50 to 55 and x 100 to 100.
                            y1 = y1 + (y1 - bigRightY) * dy / (smalLeftY - bigRightY);
                            x2 = x2 + (x2 - bigRightX) * dx / (smalLeftX - bigRightX);
                            y2 = y2 + (y2 - bigRightY) * dy / (smalLeftY - bigRightY);
                            break;
                        case 1:
                            //计算点坐标
                            x1 = x1 + (x1 - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y1 = y1 + (y1 - bigRightY) * dy / (smalLeftY - bigRightY);
                            x2 = x2 + (x2 - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y2 = y2 + (y2 - bigRightY) * dy / (smalLeftY - bigRightY);
                            break;
                        case 2:
                            //计算点坐标
                            x1 = x1 + (x1 - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y1 = y1 + (y1 - smalLeftY) * dy / (bigRightY - smalLeftY);
                            x2 = x2 + (x2 - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y2 = y2 + (y2 - smalLeftY) * dy / (bigRightY - smalLeftY);
                            break;
                        case 3:
                            //计算点坐标
                            x1 = x1 + (x1 - bigRightX) * dx / (smalLeftX - bigRightX);
                            y1 = y1 + (y1 - smalLeftY) * dy / (bigRightY - smalLeftY);
                            x2 = x2 + (x2 - bigRightX) * dx / (smalLeftX - bigRightX);
                            y2 = y2 + (y2 - smalLeftY) * dy / (bigRightY - smalLeftY);
                            break;
                    }
                    superpoint.x1 = x1;
                    superpoint.x2 = x2;
                    superpoint.y1 = y1;
                    superpoint.y2 = y2;
                }

                // Points are changed in place, then the subclass rebuilds its path and the border
                // follows the new rect.
                pointsTranslate(null);
                drawBorder();
                break;
            case ActionType.LINE://笔
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.ARROW:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.CURVE:
            case ActionType.AXIS:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.ANGLE:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.SMART_PEN:
            case ActionType.PURE_AXIS:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS:
            case ActionType.COMPASS_CIRCLE:
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.top;
                bigRightX = rectF.right;
                bigRightY = rectF.bottom;

                // Every point is moved in place by its share of the corner movement, so the whole
                // action scales inside the group frame.
                for (PointF pointF : superPath.getPoints()) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    switch (corner) {
                        case 0:
                            //计算点坐标
                            x = x + (x - bigRightX) * dx / (smalLeftX - bigRightX);
                            // Dragging corner 0 of a frame (0,0,100,100) by (10, 20) maps the
                            // point (50, 50) to (55, 60).
                            y = y + (y - bigRightY) * dy / (smalLeftY - bigRightY);
                            break;
                        case 1:
                            //计算点坐标
                            x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y = y + (y - bigRightY) * dy / (smalLeftY - bigRightY);
                            break;
                        case 2:
                            //计算点坐标
                            x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                            y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                            break;
                        case 3:
                            //计算点坐标
                            x = x + (x - bigRightX) * dx / (smalLeftX - bigRightX);
                            y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                            break;
                    }
                    pointF.x = x;
                    pointF.y = y;
                }
                pointsTranslate(null);
                drawBorder();
                break;
        }

    }

    /**
     * 按所拖动的角，以对角为基准对所有点进行缩放
     *
     * @param dx
     * @param dy
     * @param corner
     */
    private void dragInCorner(float dx, float dy, int corner) {
        // Scales every point about the corner opposite the dragged one, with independent x and y
        // factors, using this action's own rectF.
        List<PointF> points = superPath.getPoints();
        switch (corner) {
            case 0:
                //矩形坐标缩放比例
                float smalLeftX = rectF.right;
                // The fixed corner is the bottom-right and the moving one is the top-left, so a
                // point at the left edge moves by dx and one at the right edge stays.
                float smalLeftY = rectF.bottom;
                float bigRightX = rectF.left;
                float bigRightY = rectF.top;

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    // With rect (0,0,100,50), dx 10 and dy 5, the point (0, 0) goes to (10, 5) and
                    // (100, 50) stays, giving a 90x45 box.
                    y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 1:
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.bottom;
                bigRightX = rectF.right;
                bigRightY = rectF.top;

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 2:
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.top;
                bigRightX = rectF.right;
                bigRightY = rectF.bottom;

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 3:
                //矩形坐标缩放比例
                smalLeftX = rectF.right;
                smalLeftY = rectF.top;
                bigRightX = rectF.left;
                bigRightY = rectF.bottom;

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
        }

    }

    /**
     * 在保持比例不变的情况下，同时对所有选中点进行缩放变换
     * 变换以所拖动角的对角为基准
     * 所有点缩放系数一致，能够保证比例不变
     */
    private void dragKeepProportion(float dx, int corner) {
        //选中的所有点
        List<PointF> points = superPath.getPoints();
        // Like dragInCorner, but the vertical change is derived from dx and the rect's
        // height-to-width ratio, so the shape keeps its proportions and dy from the finger is not
        // used.
        switch (corner) {
            case 0:
                //矩形坐标缩放比例
                float smalLeftX = rectF.right;
                float smalLeftY = rectF.bottom;
                float bigRightX = rectF.left;
                float bigRightY = rectF.top;

                // For corner 0, dy0 = height * dx / width: with a 100x50 rect and dx 10, dy0 is 5,
                // so the top-left corner goes to (10, 5) and the box becomes 90x45, still 2:1.
                float dy0 = rectF.height() * dx / rectF.width();

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy0 / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 1:
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.bottom;
                bigRightX = rectF.right;
                bigRightY = rectF.top;

                // For corner 1 the sign is flipped because moving right should raise the top edge:
                // dx 10 on a 100x50 rect gives dy1 = -5 and a 110x55 box.
                float dy1 = -dx * rectF.height() / rectF.width();

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy1 / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 2:
                //矩形坐标缩放比例
                smalLeftX = rectF.left;
                smalLeftY = rectF.top;
                bigRightX = rectF.right;
                bigRightY = rectF.bottom;

                // Bottom-right corner: moving right by 10 on a 100x50 rect lowers the bottom by 5,
                // keeping 2:1.
                float dy2 = rectF.height() * dx / rectF.width();

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy2 / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
            case 3:
                //矩形坐标缩放比例
                smalLeftX = rectF.right;
                smalLeftY = rectF.top;
                bigRightX = rectF.left;
                bigRightY = rectF.bottom;

                // Bottom-left corner: moving left (dx negative) gives a positive dy3, so the box
                // grows downward while the right edge stays fixed.
                float dy3 = -dx * rectF.height() / rectF.width();

                for (PointF pointF : points) {
                    //均等比缩放
                    float x = pointF.x;
                    float y = pointF.y;
                    //计算点坐标
                    x = x + (x - smalLeftX) * dx / (bigRightX - smalLeftX);
                    y = y + (y - smalLeftY) * dy3 / (bigRightY - smalLeftY);
                    pointF.x = x;
                    pointF.y = y;
                }
                break;
        }
    }

    /**
     * Expects four points in order a, b, c, d as drawn below; only corners 1 and 2 change the
     * shape, and any other corner leaves it alone.
     */
    private void dragParallelogram(float dx, float dy, int corner) {
        PointF pa = superPath.getPoints().get(0);
        PointF pb = superPath.getPoints().get(1);
        PointF pc = superPath.getPoints().get(2);
        PointF pd = superPath.getPoints().get(3);

        switch (corner) {
            case 1:
                /** *
                 * a    ---xx---   b
                 *
                 * d                c
                 */
                pb.x = pb.x + dx;
                // Moving b and c by the same dx shifts the right side sideways, which widens or
                // narrows the parallelogram and keeps its edges parallel.
                pc.x = pc.x + dx;
                pointsTranslate(null);
                break;
            case 2:
                /**
                 * a                b
                 *
                 * d    ---xx---    c
                 */
                pc.x = pc.x + dx;
                // Moving c and d by the same delta shifts the bottom edge, which changes the
                // height and the slant of the sides.
                pc.y = pc.y + dy;
                pd.x = pd.x + dx;
                pd.y = pd.y + dy;
                pointsTranslate(null);
                break;
        }

    }

    /**
     * 根据矩形更新4个顶点的坐标
     *
     * @param rectF
     */
    protected void updateRect(RectF rectF) {
        // Replaces the corner array with the four corners of the given rect in clockwise order
        // from top-left; this must run before any updateRect(dx, dy) or updateRect(matrix) call
        // can take effect.
        rectPoints = new float[8];
        //一次赋值rect的用于缩放处理的4个点的坐标，按顺时针顺序添加
        rectPoints[0] = rectF.left;
        rectPoints[1] = rectF.top;
        rectPoints[2] = rectF.right;
        rectPoints[3] = rectF.top;
        rectPoints[4] = rectF.right;
        rectPoints[5] = rectF.bottom;
        rectPoints[6] = rectF.left;
        rectPoints[7] = rectF.bottom;
        updateRect();
    }

    /**
     * 返回矩形4个顶点坐标的副本
     */
    public float[] getRectPoints() {
        // A new array is returned so callers cannot change the stored corners; rectPoints must
        // already have been set by updateRect(RectF), or the length read fails.
        float[] newRect = new float[rectPoints.length];
        for (int i = 0; i < rectPoints.length; i++) {
            newRect[i] = rectPoints[i];
        }
        return newRect;
    }

    /**
     * 平移矩形的4个顶点
     *
     * @param dx X轴偏移
     * @param dy Y轴偏移
     */
    private void updateRect(float dx, float dy) {
        // Each x and y is shifted in place; with no corners recorded yet the call does nothing.
        if (rectPoints != null) {
            for (int i = 0; i < rectPoints.length; i = i + 2) {
                rectPoints[i] = rectPoints[i] + dx;
                rectPoints[i + 1] = rectPoints[i + 1] + dy;
            }
            updateRect();
        }
    }

    /**
     * 利用Matrix，在追加表面位移变换基础上，追加点位置变换
     *
     * @param matrix
     */
    protected void updateRect(Matrix matrix) {
        if (rectPoints != null) {
            // mapPoints with one array transforms the corners in place, so a rotation leaves them
            // rotated while rectF below stays axis-aligned.
            matrix.mapPoints(rectPoints);
            updateRect();
        }
    }

    /**
     * 通过Rect的4个点生成path
     */
    private void updateRect() {
        // rectF becomes the axis-aligned bounds of the closed quad, e.g. a 100x100 square rotated
        // 45 degrees yields bounds about 141 px wide, while rectPoints keeps the true corners.
        Path path = new Path();
        path.moveTo(rectPoints[0], rectPoints[1]);
        path.lineTo(rectPoints[2], rectPoints[3]);
        path.lineTo(rectPoints[4], rectPoints[5]);
        path.lineTo(rectPoints[6], rectPoints[7]);
        path.close();
        // computeBounds writes into the shared rectF object, so any holder of that reference sees
        // the new bounds.
        path.computeBounds(rectF, true);
    }

    /**
     * 对每个Superpoint的两组坐标（x1,y1与x2,y2）进行矩阵变换
     *
     * @param matrix 变换矩阵
     */
    private void translateSuperpoints(Matrix matrix) {
        // Each Superpoint contributes four floats, (x1, y1) then (x2, y2), so a single mapPoints
        // call moves both ends of every segment.
        List<Superpoint> superpoints = this.superPath.getSuperpoints();
        float[] src = new float[superpoints.size() * 4];
        float[] dst = new float[superpoints.size() * 4];
        for (int i = 0; i < superpoints.size(); i++) {
            //原位置数组
            src[i * 4] = superpoints.get(i).x1;
            src[i * 4 + 1] = superpoints.get(i).y1;
            src[i * 4 + 2] = superpoints.get(i).x2;
            src[i * 4 + 3] = superpoints.get(i).y2;
        }
        // Mapping all pairs at once and writing them back by index keeps the i*4 layout in step
        // between src and dst.
        matrix.mapPoints(dst, src);
        //赋值回去
        for (int i = 0; i < superpoints.size(); i++) {
            Superpoint mSuperpoint = superpoints.get(i);
            mSuperpoint.x1 = dst[i * 4];
            mSuperpoint.y1 = dst[i * 4 + 1];
            mSuperpoint.x2 = dst[i * 4 + 2];
            mSuperpoint.y2 = dst[i * 4 + 3];
        }
    }

    /**
     * 封装调用，旋转、缩放
     * 最多只允许两个触控点
     *
     * @param pointerCount
     * @param previous
     * @param current
     */
    public void rotationAndZoom(int action, float[] previous, float[] current) {
        // Only a move with a two-element previous array (two pointers) rotates or zooms. Any other
        // call ends the gesture through up(). A null matrix means no change this step.
        if (action == MotionEvent.ACTION_MOVE && previous.length == 2) {
            // The action's current rectF is passed along with both touch arrays, and the returned
            // matrix is applied below to this step only.
            Matrix rotationAndZoom = actionTouchUtils.move(previous, current, rectF);
            if (rotationAndZoom == null) {
                return;
            }
            rotationAndZoom(rotationAndZoom);
        } else {
            actionTouchUtils.up();
        }
    }

    private void rotationAndZoom(Matrix matrix) {
        // All three flags are required, so a scalable action that is not rotatable ignores pinch
        // gestures and border rotation entirely.
        if (!params.isSelected() || !params.isScalable() || !params.isRotatable()) {
            return;
        }
        switch (actionType) {
            case ActionType.IMAGE:
                //绘制动画
                customAnimation.setMatrix(matrix);
                // Images and text take the matrix through params and their corner points, like a
                // move, so rectF becomes the bounds of the rotated corners.
                imageView.setAnimation(customAnimation);
                //更新断点移动坐标
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case ActionType.TEXT:
                //更新断点移动坐标
                params.setMatrix(matrix);
                updateRect(matrix);
                break;
            case ActionType.LINE://笔
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.ARROW:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.CUBE:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.SMART_PEN:
            case ActionType.PARALLELOGRAM:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.RULER:
            case ActionType.COMPASS:
            case ActionType.COMPASS_CIRCLE:
                // Shapes are rotated or zoomed point by point and then rebuilt by the subclass;
                // types not listed keep their points and only have their border redrawn.
                List<PointF> points = superPath.getPoints();
                float[] src = new float[points.size() * 2];
                float[] dst = new float[points.size() * 2];
                for (int i = 0; i < points.size(); i++) {
                    src[i * 2] = points.get(i).x;
                    src[i * 2 + 1] = points.get(i).y;
                }
                matrix.mapPoints(dst, src);
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).x = dst[i * 2];
                    points.get(i).y = dst[i * 2 + 1];
                }
                pointsTranslate(null);
                break;
        }
        // The border is redrawn even when the switch did nothing, so it always reflects the
        // current rectF and points.
        drawBorder();
    }

    /**
     * 判断是否点击在申明的范围内
     *
     * @param x         touch点的X坐标
     * @param y         touch点的Y坐标
     * @param ExactFind 是否精确查找
     * @return
     */
    public boolean isCoincide(float x, float y, boolean ExactFind) {
        //如果该笔画已经处于选中状态
        if (this.params.isSelected()) {
            // A selected action is hit not only on its body but also on its control handles, so a
            // touch on a handle keeps it active.
            switch (this.actionType) {
                case ActionType.CURVE:
                case ActionType.ANGLE:
                case ActionType.PARABOLA:
                case ActionType.PARABOLA2:
                case ActionType.ELLIPSE2:
                case ActionType.ELLIPSE3:
                case ActionType.CALIPER:
                case ActionType.COMPASS:
                    // Types with free control points use only the rect grown by SELECT_RANGE, 20
                    // px on each side.
                    if (inExternalRectangle(x, y, SELECT_RANGE)) {
                        return true;
                    }
                    break;
                default:
                    // The other types need four corner rects from the border; with fewer, the hit
                    // test reports false.
                    if (border.getCorners().length < 4) {
                        return false;
                    }
                    // A hit is inside the grown rect or inside any of the four corner handle
                    // rects.
                    if (inExternalRectangle(x, y, SELECT_RANGE) || border.getCorners()[0].contains(x, y) || border.getCorners()[1].contains(x, y) || border.getCorners()[2].contains(x, y) || border.getCorners()[3].contains(x, y)) {
                        return true;
                    }
                    break;
            }

        } else {
            //如果不需要精确判断
            if (!ExactFind) {
                // The coarse test used when exactness is not asked for: the bounding box grown by
                // 20 px on each side.
                return inExternalRectangle(x, y, SELECT_RANGE);
            } else {
                // Exact tests build a Path per type and turn it into a Region clipped to that
                // path's own bounds, then test the integer-truncated touch point.
                Path path = new Path();
                Region mRegion = new Region();
                RectF rect = new RectF();

                switch (this.actionType) {
                    case ActionType.IMAGE:
                    case ActionType.TEXT:
                        // Images and text are solid boxes, so their exact test is the bounding box
                        // with no margin.
                        return inExternalRectangle(x, y, 0);
                    //两点类型的Action
                    case ActionType.STRAIGHT:
                    case ActionType.DOTTED_STRAIGHT:
                    case ActionType.ARROW://矩形
                        // A two-point shape is tested against a region only when the touch falls
                        // inside its bounding box; otherwise the result is false.
                        if (inExternalRectangle(x, y, 0) && this.superPath.getPoints() != null && this.superPath.getPoints().size() > 0) {
                            PointF start = this.superPath.getPoints().get(0);
                            PointF end = this.superPath.getPoints().get(1);
                            //两点在某一方向上过近时使用外接矩形
                            if (Math.abs(start.x - end.x) <= SELECT_RANGE || Math.abs(start.y - end.y) <= SELECT_RANGE) {
                                // When the points differ by at most 20 px in x or y, the box
                                // between them is used, e.g. (0,0) to (100,5) gives the box 0..100
                                // by 0..5.
                                float minX = Math.min(start.x, end.x);
                                float minY = Math.min(start.y, end.y);
                                float maxX = Math.max(start.x, end.x);
                                float maxY = Math.max(start.y, end.y);

                                path.moveTo(minX, minY);
                                path.lineTo(maxX, minY);
                                path.lineTo(maxX, maxY);
                                path.lineTo(minX, maxY);
                            } else {
                                //沿两点连线扩展出的区域
                                path.moveTo(start.x - SELECT_RANGE, start.y - SELECT_RANGE);
                                // Otherwise the region is a quad spread 20 px around each endpoint
                                // in fixed directions: start minus 20 on both axes, end plus 20 in
                                // x, and so on.
                                path.lineTo(end.x + SELECT_RANGE, end.y - SELECT_RANGE);
                                path.lineTo(end.x + SELECT_RANGE, end.y + SELECT_RANGE);
                                path.lineTo(start.x - SELECT_RANGE, start.y + SELECT_RANGE);
                            }

                            // Closing the path makes the quad a filled area before its bounds clip
                            // the Region.
                            path.close();
                            path.computeBounds(rect, true);
                            // Region.setPath keeps the filled inside of the path within the clip
                            // region, so contains answers whether the touch lies inside the quad.
                            mRegion.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                            return mRegion.contains((int) x, (int) y);
                        } else {
                            return false;
                        }
                    //通过外接矩形额外拓展选区的类型Action
                    case ActionType.CYLINDER:
                    case ActionType.CONE:
                    case ActionType.SMART_PEN:
                    case ActionType.PURE_AXIS:
                    case ActionType.PROTRACTOR:
                    case ActionType.GRID:
                    case ActionType.PARABOLA2:
                    case ActionType.ELLIPSE2:
                    case ActionType.ELLIPSE3:
                    case ActionType.FUNCIMAGE_1:
                    case ActionType.FUNCIMAGE_2:
                    case ActionType.FUNCIMAGE_3:
                    case ActionType.FUNCIMAGE_4:
                    case ActionType.FUNCIMAGE_5:
                    case ActionType.FUNCIMAGE_6:
                    case ActionType.FUNCIMAGE_7:
                    case ActionType.FUNCIMAGE_8:
                    case ActionType.FUNCIMAGE_9:
                    case ActionType.FUNCIMAGE_10:
                    case ActionType.FUNCIMAGE_11:
                    case ActionType.FUNCIMAGE_12:
                    case ActionType.FUNCIMAGE_13:
                    case ActionType.FUNCIMAGE_14:
                    case ActionType.FUNCIMAGE_15:
                    case ActionType.FUNCIMAGE_16:
                    case ActionType.FUNCIMAGE_17:
                    case ActionType.FUNCIMAGE_18:
                    case ActionType.FUNCIMAGE_19:
                    case ActionType.CALIPER:
                    case ActionType.RULER:
                    case ActionType.COMPASS:
                        // Tools and complex shapes use the grown bounding box even in exact mode.
                        return inExternalRectangle(x, y, SELECT_RANGE);
                    case ActionType.CURVE:
                    case ActionType.AXIS:
                    case ActionType.ANGLE:
                    case ActionType.PARABOLA:
                    case ActionType.CUBE:
                        // Curves, axes, angles, parabolas and cubes also fall back to the box
                        // grown by 20 px.
                        return inExternalRectangle(x, y, SELECT_RANGE);
                    //多点形成线段类型的Action
                    default:
                        // Other strokes are tested against the area enclosed by their own points,
                        // but only after the touch falls inside the plain bounding box.
                        List<PointF> points = this.superPath.getPoints();
                        if (inExternalRectangle(x, y, 0) && points != null && points.size() > 0) {
                            // The path starts at the first point and the loop draws a line to it
                            // again, which adds a zero-length segment before the rest.
                            path.moveTo(points.get(0).x, points.get(0).y);
                            for (PointF pointF : points) {
                                path.lineTo(pointF.x, pointF.y);
                            }
                            path.computeBounds(rect, true);
                            // The filled path decides the hit, so a touch inside a closed loop of
                            // the stroke counts, while one beside an open, nearly straight stroke
                            // usually does not.
                            mRegion.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                            return mRegion.contains((int) x, (int) y);
                        } else {
                            return false;
                        }
                }

            }
        }
        // Reached only by a selected action whose hit tests all failed.
        return false;
    }

    /**
     * 判断当前点是否在前后拓展range后的矩形内部
     *
     * @param x     touch点的X坐标
     * @param y     touch点的Y坐标
     * @param range 判断拓展区域
     * @return
     */
    private boolean inExternalRectangle(float x, float y, int range) {
        // Strict comparisons on both sides: with rectF left 10 and right 50 and range 20, x hits
        // only when it is strictly between -10 and 70.
        if (rectF.left < x + range && rectF.right > x - range
                && rectF.top < y + range && rectF.bottom > y - range) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前笔画是否与某点周围的区域相交，主要用于橡皮擦的操作
     *
     * @param x 另一个点的X坐标
     * @param y 另一个点的Y坐标
     * @return
     */
    public boolean isIntersect(float x, float y) {
        // The eraser square extends seven eraser pen widths on each side of the touch, e.g. width
        // 3 gives 21 px and a 42 px square.
        float intersectXY = config.getPenWidth(ActionType.ERASER) * 7;
        // dstRect is used by the polygon, cube, axis and angle tests; the stroke loop below builds
        // its own rects.
        RectF dstRect = new RectF(x - intersectXY, y - intersectXY, x + intersectXY, y + intersectXY);

        switch (actionType) {
            case ActionType.LINE:
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
            case ActionType.ELLIPSE:
            case ActionType.CIRCLE_:
            case ActionType.COMPASS_CIRCLE:
            case ActionType.BUBBLE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.GRID:
            case ActionType.RULER:
                //逐段判断相邻两点的外接矩形
                Path tempPath = new Path();
                RectF rectF = new RectF();
                int index = 0;
                // Each pair of neighbouring points forms one segment; a path with fewer than two
                // points has no segments and ends as not intersecting.
                while (index < this.superPath.size() - 1) {
                    tempPath.reset();
                    tempPath.moveTo(this.superPath.get(index).x, this.superPath.get(index).y);
                    // ++index runs while the x argument is evaluated, so both x and y come from
                    // the next point and index then points at that segment's end.
                    tempPath.lineTo(this.superPath.get(++index).x, this.superPath.get(index).y);
                    tempPath.computeBounds(rectF, true);
                    // The segment's bounding box is grown by the eraser half-size and tested
                    // against the touch point itself, which is the same as testing the eraser
                    // square against the box.
                    rectF.set(rectF.left - intersectXY, rectF.top - intersectXY, rectF.right + intersectXY, rectF.bottom + intersectXY);
                    if (rectF.contains(x, y)) {
                        return true;
                    }
                }
                break;
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ARROW://矩形
            case ActionType.RECTANGLE:
            case ActionType.SQUARE:
            case ActionType.PARALLELOGRAM:
            case ActionType.POLYGON:
            case ActionType.PROTRACTOR:
            case ActionType.RHOMBUS:
            case ActionType.STAR:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.SMART_PEN:
                // The outline is closed by repeating the first point at the end, so the edge from
                // the last vertex back to the first is also tested.
                PointF[] lines7 = new PointF[this.superPath.size() + 1];
                for (int i = 0; i < this.superPath.size(); i++) {
                    lines7[i] = this.superPath.get(i);
                }
                lines7[this.superPath.size()] = this.superPath.get(0);
                return Geometry.intersectionOf(lines7, dstRect);
            case ActionType.CUBE://特殊几何图形：立方体
                net.ixrono.utils.geometry.Line[] lines6 = new net.ixrono.utils.geometry.Line[12];
                // The cube's edges are points 0-3 as one face, points 4-7 as the other, and four
                // edges joining point i to point i+4.
                lines6[0] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(0).x, this.superPath.get(0).y), new PointF(this.superPath.get(1).x, this.superPath.get(1).y));
                lines6[1] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(1).x, this.superPath.get(1).y), new PointF(this.superPath.get(2).x, this.superPath.get(2).y));
                lines6[2] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(2).x, this.superPath.get(2).y), new PointF(this.superPath.get(3).x, this.superPath.get(3).y));
                lines6[3] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(3).x, this.superPath.get(3).y), new PointF(this.superPath.get(0).x, this.superPath.get(0).y));
                //后四个点构成另一个面
                lines6[4] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(4).x, this.superPath.get(4).y), new PointF(this.superPath.get(5).x, this.superPath.get(5).y));
                lines6[5] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(5).x, this.superPath.get(5).y), new PointF(this.superPath.get(6).x, this.superPath.get(6).y));
                lines6[6] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(6).x, this.superPath.get(6).y), new PointF(this.superPath.get(7).x, this.superPath.get(7).y));
                lines6[7] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(7).x, this.superPath.get(7).y), new PointF(this.superPath.get(4).x, this.superPath.get(4).y));

                lines6[8] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(0).x, this.superPath.get(0).y), new PointF(this.superPath.get(4).x, this.superPath.get(4).y));
                lines6[9] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(1).x, this.superPath.get(1).y), new PointF(this.superPath.get(5).x, this.superPath.get(5).y));
                lines6[11] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(2).x, this.superPath.get(2).y), new PointF(this.superPath.get(6).x, this.superPath.get(6).y));
                lines6[10] = new net.ixrono.utils.geometry.Line(new PointF(this.superPath.get(3).x, this.superPath.get(3).y), new PointF(this.superPath.get(7).x, this.superPath.get(7).y));

                return Geometry.intersectionOf(lines6, dstRect);
            case ActionType.AXIS://两点外接矩形的横竖中线
            case ActionType.PURE_AXIS:
                // Axes are tested by the horizontal and vertical center lines of the box spanned
                // by their two points, not by the points themselves.
                Line[] lines8 = new Line[2];
                PointF pA = this.superPath.get(0);
                PointF pB = this.superPath.get(1);
                float left = pA.x > pB.x ? pB.x : pA.x;
                float top = pA.y > pB.y ? pB.y : pA.y;
                float right = pA.x > pB.x ? pA.x : pB.x;
                float bottom = pA.y > pB.y ? pA.y : pB.y;
                // For points (0, 0) and (100, 40), centerY is 20 and centerX is 50, giving a line
                // from (0, 20) to (100, 20) and one from (50, 0) to (50, 40).
                float centerY = top + Math.abs(pB.y - pA.y) / 2;
                float centerX = left + Math.abs(pA.x - pB.x) / 2;
                lines8[0] = new Line(new PointF(left, centerY), new PointF(right, centerY));
                lines8[1] = new Line(new PointF(centerX, top), new PointF(centerX, bottom));
                return Geometry.intersectionOf(lines8, dstRect);
            case ActionType.ANGLE:
                // An angle is two segments meeting at point 1, the vertex.
                return Geometry.intersectionOf(new Line[]{
                        new Line(new PointF(this.superPath.get(0).x, this.superPath.get(0).y), new PointF(this.superPath.get(1).x, this.superPath.get(1).y)),
                        new Line(new PointF(this.superPath.get(1).x, this.superPath.get(1).y), new PointF(this.superPath.get(2).x, this.superPath.get(2).y))}, dstRect);
            case ActionType.CURVE:
            case ActionType.CALIPER:
            case ActionType.COMPASS:
            case ActionType.PARABOLA:
            case ActionType.RAINBOW:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            default:
                // Curves, tools and any type not listed always report an intersection, so the
                // eraser hits them wherever it touches.
                return true;
        }
        // Reached only by stroke types when no segment box contained the touch point.
        return false;
    }

    /**
     * 矩形框选时，判断rect是否在框选区域内
     *
     * @param rect
     * @return
     */
    public boolean isInRect(RectF rect) {
        // The action's bounds must lie wholly inside the selection rectangle; partial overlap does
        // not count.
        if (rect.contains(rectF)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前点是否处于边框控制点内
     *
     * @param x touch点的x坐标
     * @param y touch点的y坐标
     * @return 所处边框Index
     */
    public int inCorner(float x, float y) {
        // -1 means no handle was hit; -2 marks a touch on the fifth border rect when one exists.
        int index = -1;
        RectF[] corner = this.border.getCorners();
        switch (this.actionType) {
            case ActionType.CURVE:
            case ActionType.ANGLE://特殊
            case ActionType.PARABOLA://特殊
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.CALIPER:
            case ActionType.COMPASS:
                // Free control-point types return the first handle that contains the point, in
                // index order.
                for (int i = 0; i < corner.length; i++) {
                    if (corner[i].contains(x, y)) {
                        index = i;
                        break;
                    }
                }
                break;
            default:
                // All four corners are checked without early exit, so where handles overlap the
                // highest matching index wins.
                if (corner[0].contains(x, y)) {
                    index = 0;
                }
                if (corner[1].contains(x, y)) {
                    index = 1;
                }
                if (corner[2].contains(x, y)) {
                    index = 2;
                }
                if (corner[3].contains(x, y)) {
                    index = 3;
                }
                // The fifth rect is optional and may be null, so both the length and null checks
                // guard it, and a hit on it overrides any corner match.
                if (corner.length >= 5) {
                    if (corner[4] != null && corner[4].contains(x, y)) {
                        index = -2;
                        this.rectF = this.getRectF();
                    }
                }
                break;
        }
        // The border is told about the touch with the current rectF on every call, whether or not
        // a handle was hit.
        this.border.touchDown(this.rectF);
        return index;
    }

    public abstract void moveTo(float x, float y);

    public abstract void lineTo(float x, float y);

    public abstract void lineEnd(float x, float y);

    public abstract void restitute(Matrix matrix);

    /**
     * 点移动锚点后矩形的变化
     *
     * @param index   锚点位置
     * @param offsetX X偏移
     * @param offsetY Y偏移
     */
    public abstract void pointsTranslate(int index, float offsetX, float offsetY);

    /**
     * 当有变化进行重新绘制时，通过这个方法来调整矩形
     *
     * @param matrix point的变换矩阵
     */
    public abstract void pointsTranslate(Matrix matrix);

    /**
     * Subclasses build their copy with copyParams below, which gives the copy its own Matrix and
     * the same flags and pen settings.
     */
    public abstract BaseAction copy();

    /**
     * Selecting an action that is not selectable is ignored, but deselecting always goes through
     * and removes the border.
     */
    public BaseAction setSelected(boolean selected) {
        if (!params.isSelectable() && selected) {
            return this;
        }

        // The flag, the select model and the border are changed together so drawing and hit tests
        // stay consistent.
        this.params.setSelected(selected);
        if (selected) {
            this.selectModel = SelectModel.SINGLE;
            drawBorder();
        } else {
            this.selectModel = SelectModel.NONE;
            destroyBorder();
        }
        return this;
    }

    /**
     * Unlike setSelected, this does not check the selectable flag, so group selection can mark any
     * action.
     */
    public BaseAction setMultiSelected(boolean selected) {
        this.params().setSelected(selected);
        if (selected) {
            this.selectModel = SelectModel.MULTI;
            drawBorder();
        } else {
            this.selectModel = SelectModel.NONE;
            destroyBorder();
        }
        return this;
    }

    public ActionParams params() {
        return this.params;
    }

    /**
     * Counts the superPath entries, which for most types are the points the subclass stores.
     */
    public int pointSize() {
        return this.superPath.size();
    }

    /**
     * Returns the live rectF object, so later updateRect calls change what the caller holds.
     */
    public RectF getDirtyRect() {
        return this.rectF;
    }

    /**
     * 根据绘制路径计算脏矩形
     */
    public void setDirtyRect() {
        // Bounds come from the single path, so this suits plain stroke types; multi-path shapes
        // and views set their rect in other ways.
        this.path.computeBounds(this.rectF, true);
    }

    public void setDirtyRect(RectF rectF) {
        // Stores the caller's object itself, so this action and the caller share one rect from
        // then on.
        this.rectF = rectF;
    }

    /**
     * 如果动作的结束位置和开始位置在同一位置，就把断点矩形适当扩大
     */
    public void setDirtyRect(float left, float top, float right, float bottom) {
        // A zero-width rect is widened to 6 px, e.g. left = right = 10 becomes 7..13, so a single
        // tap still yields a visible dirty area.
        if (left == right) {
            left -= 3;
            right += 3;
        }
        // Reversed edges are swapped and padded by 3, e.g. left 20 and right 10 become 7 and 23.
        if (left > right) {
            float value = right;
            right = left + 3;
            left = value - 3;
        }
        if (top == bottom) {
            top -= 3;
            bottom += 3;
        }
        if (top > bottom) {
            float value = bottom;
            bottom = top + 3;
            top = value - 3;
        }

        // set writes into the existing rectF, so references returned earlier by getDirtyRect or
        // getRectF see the change.
        this.rectF.set(left, top, right, bottom);
    }

    public abstract boolean isAvailable();

    public String getActionId() {
        return actionId;
    }

    /**
     * Same live rect as getDirtyRect.
     */
    public RectF getRectF() {
        return rectF;
    }

    public int getActionType() {
        return actionType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces the point store by reference, so later point edits go into the caller's SuperPath.
     */
    public void setSuperPath(SuperPath superPath) {
        this.superPath = superPath;
    }

    /**
     * Both image helpers do nothing for other action types.
     */
    public void showImage() {
        if (actionType == ActionType.IMAGE) {
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animation is cleared before hiding so the invisible view keeps no transform;
     * draw(Canvas) sets it again when shown.
     */
    public void hideImage() {
        if (actionType == ActionType.IMAGE) {
            this.imageView.setAnimation(null);
            this.imageView.setVisibility(View.INVISIBLE);
            this.imageView.invalidate();
        }
    }

    public Bitmap getBitmap() {
        // Expects the ImageView's drawable to be a BitmapDrawable, as the cast requires.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.imageView.getDrawable();
        return bitmapDrawable.getBitmap();
    }

    public abstract JSONObject toJson(String srcDir) throws Exception;

    public abstract void parseJson(JSONObject obj, String filePath, String version) throws Exception;

    /**
     * The text helpers apply only to text actions, which have a TextareaView.
     */
    public String getTextValue() {
        return this.textareaView.getValue();
    }

    public void setTextValue(String value) {
        this.textareaView.getEditText().setText(value);
    }

    /**
     * Returns the edit field's text size, which Android reports in pixels.
     */
    public float getTextSize() {
        return this.textareaView.getEditText().getTextSize();
    }

    public void setTextPxSize(float value) {
        this.textareaView.setTextPxSize(value);
    }

    public TextareaView getTextareaView() {
        return textareaView;
    }

    public void setTextareaView(TextareaView textareaView) {
        this.textareaView = textareaView;
    }

    public boolean isDrawing() {
        return drawing;
    }

    private void isIntersects(PointF pointF, PointF pointF2, RectF rectF) {
    }

    /**
     * The color is stored in params and also set on the live paint, so the next draw uses it
     * without calling setPaint.
     */
    public void setPaintColor(int color) {
        params.setPenColor(color);
        paint.setColor(color);
    }

    protected void drawBorder() {
        // The border gets this type's configured pen width, the select model, the points, the
        // current rectF and the rotatable flag, so it should be redrawn after any change to them.
        this.border.draw(this.config.getPenWidth(this.actionType), this.actionType, this.selectModel, this.superPath, this.rectF, this.params.isRotatable());
    }

    private void destroyBorder() {
        // Called on deselection so the border keeps no handles from the previous selection.
        this.border.destroy();
    }

    private void showBorder(Canvas canvas) {
        // Draws the border prepared by drawBorder onto the given canvas.
        this.border.show(canvas, this.actionType, this.superPath, this.params.isRotatable());
    }

    /**
     * Rebuilds the paint from params with round joins and caps, anti-aliasing, dither and full
     * opacity; setting alpha after the color forces 255 even if the stored color had transparency.
     */
    protected void setPaint() {
        paint.setColor(params.getPenColor());
        paint.setStrokeWidth(WkbCore.INSTANCE.applyDimension(params.getPenWidth()));
        paint.setStyle(params.getPenStyle());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(255);

        // Dotted styles are chosen per action type from config; other types get no path effect
        // here.
        if (this.config.getShapeDotted(this.actionType)) {
            // The dash length applies applyDimension to the pen width, adds 5 and applies
            // applyDimension again; dashes and gaps are equally long and the pattern starts 1 px
            // into the first dash.
            float size = WkbCore.INSTANCE.applyDimension(WkbCore.INSTANCE.applyDimension(params.getPenWidth()) + 5);
            DashPathEffect pathEffect = new DashPathEffect(new float[]{size, size, size, size}, 1);
            paint.setPathEffect(pathEffect);
        }
    }

    protected ActionParams copyParams() {
        ActionParams params = new ActionParams();
        // The matrix is copied into a new Matrix, so changes to the copy's transform do not move
        // the original.
        params.setMatrix(new Matrix(this.params.getMatrix()));
        params.setWidth(this.params.getWidth());
        params.setHeight(this.params.getHeight());

        params.setMovable(this.params.isMovable());
        params.setScalable(this.params.isScalable());
        params.setRotatable(this.params.isRotatable());
        params.setVisible(this.params.isVisible());
        params.setHiddable(this.params.isHiddable());
        params.setSelectable(this.params.isSelectable());
        params.setErasable(this.params.isErasable());
        params.setDeletable(this.params.isDeletable());

        params.setTemp(this.params.isTemp());
        params.setTopend(this.params.isTopend());
        // Rendered and selected states are copied too, so a copy starts in the same draw and
        // selection state as its source.
        params.setRendered(this.params.isRendered());
        params.setSelected(this.params.isSelected());

        params.setPenColor(this.params.getPenColor());
        params.setPenWidth(this.params.getPenWidth());
        params.setPenStyle(this.params.getPenStyle());

        return params;
    }

    /**
     * 选中模式：单选、多选、未选中
     */
    public enum SelectModel {
        /**
         * Passed to Border.draw to tell single selection, group selection and no selection apart.
         */
        SINGLE, MULTI, NONE;
    }
}
