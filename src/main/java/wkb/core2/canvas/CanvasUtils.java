/*
 * Runs the drawing board for one board instance: it holds the page list, an offscreen cache bitmap
 * of the current page's finished actions, and the action being drawn or edited now. Touch and
 * writing-board events enter through onTouch, which dispatches by actionType to touchDown,
 * touchMove and touchUp. These create, extend or select actions, commit finished ones to the
 * current page and paint them into the cache, and onDraw copies the cache to the view with any
 * stroke still in progress on top. Page turning, PDF/PPT import through the Pdf helper, images,
 * text boxes, media and tag overlays, the camera and the background are kept in step with the
 * current page, and state changes go to a Handler as Bundle messages. An instance comes from
 * getInstance and must receive initialization before other calls, because that method finds the
 * views and creates pages, the Pdf helper and the first page.
 */
package wkb.core2.canvas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.camerapreview.CameraView;
import net.calritix.camerapreview.listener.CameraPreviewListener;
import net.calritix.listener.OnLongPressListener;
import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.calritix.widgets.WidgetParams;

import wkb.core2.R;
import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.action.Angle;
import wkb.core2.canvas.action.Arrow;
import wkb.core2.canvas.action.Axis;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.Bubble;
import wkb.core2.canvas.action.Circle;
import wkb.core2.canvas.action.Compass;
import wkb.core2.canvas.action.CompassCircle;
import wkb.core2.canvas.action.Cone;
import wkb.core2.canvas.action.Crop;
import wkb.core2.canvas.action.Cube;
import wkb.core2.canvas.action.Curve;
import wkb.core2.canvas.action.Cylinder;
import wkb.core2.canvas.action.DottedLine;
import wkb.core2.canvas.action.DottedStraight;
import wkb.core2.canvas.action.Ellipse;
import wkb.core2.canvas.action.Ellipse2;
import wkb.core2.canvas.action.Ellipse3;
import wkb.core2.canvas.action.Eraser;
import wkb.core2.canvas.action.FuncImage;
import wkb.core2.canvas.action.Grid;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.IsoscelesRightTriangle;
import wkb.core2.canvas.action.IsoscelesTriangle;
import wkb.core2.canvas.action.Line;
import wkb.core2.canvas.action.MarkLine;
import wkb.core2.canvas.action.MultiSelection;
import wkb.core2.canvas.action.Parabola;
import wkb.core2.canvas.action.Parabola2;
import wkb.core2.canvas.action.Parallelogram;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Polygon;
import wkb.core2.canvas.action.Protractor;
import wkb.core2.canvas.action.PureAxis;
import wkb.core2.canvas.action.Rainbow;
import wkb.core2.canvas.action.Rectangle;
import wkb.core2.canvas.action.RegularTriangle;
import wkb.core2.canvas.action.Rhombus;
import wkb.core2.canvas.action.RightTriangle;
import wkb.core2.canvas.action.Ruler;
import wkb.core2.canvas.action.SmartLine;
import wkb.core2.canvas.action.Square;
import wkb.core2.canvas.action.Star;
import wkb.core2.canvas.action.Straight;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.canvas.action.VernierCaliper;
import wkb.core2.canvas.action.tools.ProjectManager;
import wkb.core2.export.ActionType;
import wkb.core2.export.Config;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.export.WritingBoardEvent;
import wkb.core2.listener.OnContinuousClickListener;
import wkb.core2.listener.OnDrawingListener;
import wkb.core2.listener.OnJsCompleteListener;
import wkb.core2.listener.OnLinkageListener;
import wkb.core2.project.Project;
import wkb.core2.project.ProjectUtil;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.DisplayUtil;
import wkb.core2.util.ImageFilterUtils;
import wkb.core2.util.ImageLoader;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;
import wkb.core2.util.UIHelper;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.CanvasView;
import wkb.core2.view.ColorPicker;
import wkb.core2.view.CursorView;
import wkb.core2.view.MovableFrameLayout;
import wkb.core2.view.PointerView;
import wkb.core2.view.SuperMediaPlayer;
import wkb.core2.view.SuperVVTageView;
import wkb.core2.view.SuperWidgetView;
import wkb.core2.view.TextareaView;

/**
 * 绘图功能的核心类，所有和绘图有关的操作都集中到此类
 */
public class CanvasUtils implements TouchDelegate {
    /**
     * Every updateUI message goes through this handler; while it is null (before initialization)
     * updateUI returns early and the notification is dropped.
     */
    private Handler canvasEventHandler;// 绘图事件的Handler，用于回调

    private CanvasBaseContainer canvasBaseContainer;
    private MovableFrameLayout movableFrameLayout;
    private CameraView cameraView;
    private PointerView pointerView;// 手指圈屏类
    private CursorView cursorView;//光标view
    private CanvasView canvasView;

    /**
     * Chooses the branch taken in touchDown, touchMove, touchUp and onDraw; reset replaces this
     * LINE default with the action type stored in config.
     */
    private int actionType = ActionType.LINE;// 当前动作类型
    private Pages pages;// 全部页面
    private Pdf mPdff;//ppt和pdf类
    /**
     * Only the two trun2Page overloads take this lock, and they hold it for the whole switch, so
     * concurrent calls to them run one after another; nextPage and prePage do not take it.
     */
    private Lock pageLock = new ReentrantLock();//翻页锁，防止快速翻页

    /**
     * Holds the rendered, committed actions of the current page; ensureCacheBitmap creates it once
     * at config screen size, and drawExistsActions erases and repaints it.
     */
    private Bitmap cacheBitmap;// 当前页的缓存Bitmap
    private Canvas cacheCanvas;//Bitmap的画布
    private Paint paint;// 绘制Bitmap的画笔
    /**
     * May be a shape still being drawn that is not yet in the page list; touchUp, the curve
     * timeout or a tool change is what adds such an action to the page.
     */
    private BaseAction currAction;// 当前正在操作的动作对象
    /**
     * Updated at the end of every touchDown, touchMove and touchUp; drag and crop handlers take
     * movement deltas from these values.
     */
    private float lastX, lastY;// 记录前一次操作点

    /**
     * The TEXT tool counts taps in mCountClick and stamps each tap in mLastClick; a delayed check
     * 200 ms later acts only if no newer tap replaced the stamp.
     */
    private int mCountClick=0; //连续点击次数变量
    private long mLastClick;  //记录上次单击的时间

    private ImageFilterUtils imageFilterUtils;//图片处理

    private ColorPicker colorPicker;

    /**
     * -1 means no handle is grabbed; other values come from an action's inCorner, and onTouch also
     * checks for -2 after touchDown to cancel the long-press timer.
     */
    private int dragInCorner = -1;// 拖动的角，-1表示未拖动角
    /**
     * Filled by multiSelectUp with the actions inside the selection rectangle; null or empty means
     * there is no group to move.
     */
    private List<BaseAction> selectedActionList;//多选的所有选中对象
    /**
     * isSelectModeMultiTouch is set by the first two-pointer move in SELECTION and cleared on
     * touchUp; the lock flag is cleared on every touchDown and stops rotate and zoom once an image
     * snaps to a right angle.
     */
    private boolean isSelectModeMultiTouch;
    private boolean isSelectModeMultiTouchLock;

    /**
     * True while a text box is open; addText refuses to open a second one, and hideTextarea
     * commits the text and clears the flag.
     */
    private boolean editModel;//文字编辑状态

    private boolean pdfModel;//pdf或ppt模式

    private UIMP3Player mp3player;
    private SuperMediaPlayer superMediaPlayer;
    private SuperVVTageView superVVTageView;//随看图标使用
    private SuperWidgetView superWidgetView;//文章使用

    /**
     * Set only by setCanvasAspectratio.
     */
    private int mCanvasAspectratio;//画布宽高比
    private int mBackgroundColor = Color.WHITE;//背景色，默认白色
    /**
     * 0 while a plain color is the background and -1 while a tiled bitmap is; otherwise the
     * drawable resource id last passed to setBackgroundResoure.
     */
    private int mBackgroundResid;//画布背景的资源ID
    private long mProjectId; //白板工程ID
    private String mProjectGUID; //白板工程GUID
    private String mProjectName;//白板工程名称

    private float recfWidth; //截取图片的宽
    private float recfHeight; //截取图片的高
    /**
     * dragObject adds each accepted single-finger offset to these totals; the rotation pair
     * collects offsets when the selected object is rotatable.
     */
    private float imageTranslateX=0; //移动的差值坐标
    private float imageTranslateY=0; //移动的差值坐标
    private float imageRotationX=0; //移动或旋转的差值坐标
    private float imageRotationY=0; //移动或旋转的差值坐标
    /**
     * touchMoving and multiMoving are used only on the multiTouchWhenWriting path and are reset in
     * a finally block on finger-up; stylusMode makes the public onTouch drop non-stylus input.
     */
    private boolean touchMoving, multiMoving, stylusMode;

    /**
     * selectObject copies this flag into the rotatable setting of each object it picks, and
     * dragObject's choice of drag call depends on that setting.
     */
    private boolean bitmapIsRotation=false;  //选中对象是否可旋转
    private boolean ignoreLongPress; //是否忽略长按

    private OnContinuousClickListener onContinuousClickListener;//连续点击listener

    /**
     * These three flags are loaded from config by initialization through their getters and steer
     * cursor feedback and gesture handling in onTouch.
     */
    private boolean showPointerForeverWhenWriting;
    private boolean showPointerWhenWriting;
    private boolean multiTouchWhenWriting;
    private ProjectManager mProjectManager;
    /**
     * Reset on each ACTION_DOWN and incremented on each two-pointer move; touchMove locks image
     * rotation only after ten such steps.
     */
    private int multiTouchStepCount;
    /**
     * touchLock serializes touch handling, drawLock serializes onDraw, and needUpdated marks the
     * cache as stale so drawExistsActions(Canvas) repaints it once before the next blit.
     */
    private Lock touchLock = new ReentrantLock();
    private AtomicBoolean needUpdated = new AtomicBoolean(false);
    private ReentrantLock drawLock = new ReentrantLock();
    /**
     * Read once from the WkbCore singleton when the instance is built; pen, cursor, aspect-ratio
     * and camera settings are all stored through it.
     */
    private Config config=WkbCore.INSTANCE.getConfig();

    /**
     * touchDown calls onTouchDown and touchUp calls onTouchUp on this listener for curves;
     * onAutoStop then finishes an open curve with the same steps touchDown uses when the tool
     * changes: stop drawing, add to the page, paint into the cache.
     */
    private OnDrawingListener mOnDrawCurveListener = new OnDrawingListener(1000) {
        @Override
        public void onAutoStop() {
            if (currAction != null && currAction.getActionType() == ActionType.CURVE && currAction.isDrawing()) {
                // 曲线类动作检测到超时时，自动设定为不在绘制状态
                ((Curve) currAction).isDrawing(false);
                pages.current().addAction(currAction);
                currAction.draw(cacheCanvas);
            }
        }
    };

    /**
     * onTouch feeds this listener down, move and up positions, and a press that it reports as long
     * goes to longPressObject.
     */
    private OnLongPressListener onLongPressListener = new OnLongPressListener() {
        @Override
        public void onLongPress(float x, float y) {
            longPressObject(x, y);
        }
    };

    /**
     * A Compass reports the points it swept, and the resulting CompassCircle is inserted into the
     * current page's list ahead of the current action rather than appended at the end.
     */
    private OnLinkageListener onLinkageListener = new OnLinkageListener() {
        @Override
        public void draw(List<PointF> points) {
            CompassCircle circle = new CompassCircle(points);
            pages.current().insertBefore(circle, currAction);
        }
    };

    /**
     * 获取指定页的图片
     *
     * @param pageNum 要获取图片的页码
     */
    public Bitmap loadPdfPageBitmap(int pageNum) {
        // Requires initialization, which creates mPdff; the same holds for every Pdf getter below.
        return mPdff.loadPdfPageBitmap(pageNum);
    }

    /**
     * @param pageNum 页码
     * @param config  图片格式
     * @see CanvasUtils#loadPdfPageBitmap(int)
     */
    public Bitmap loadPdfPageBitmap(int pageNum, Bitmap.Config config) {
        return mPdff.loadPdfPageBitmap(pageNum, config);
    }

    /**
     * 是否为pdf/ppt
     *
     * @return true - ppt or pdf; false - not.
     */
    public boolean isPdfModel() {
        return pdfModel;
    }

    /**
     * 获取当前文档的类型
     *
     * @return {@link Type#IMAGEPDF}, {@link Type#ANIMPDF}, {@link Type#ONLINEPDF}
     */
    public Type getPdfType() {
        return mPdff.type();
    }

    /**
     * 获取pdf文件
     *
     * @return 文件
     */
    public File getPdfFile() {
        return mPdff.getPdfFile();
    }

    /**
     * 获取pdf页数
     */
    public int getPdfTotalPage() {
        return mPdff.pdfParams.totalPage;
    }

    /**
     * 获取ppt的路径
     *
     * @return ppt的文件夹路径
     */
    public String getPPTPath() {
        return mPdff.getPPTPath();
    }

    /**
     * 获取pdf展示的宽
     *
     * @return 宽
     */
    public int getPdfShowWidth() {
        return mPdff.pdfParams.showWidth;
    }

    /**
     * 获取pdf展示的高
     *
     * @return 高
     */
    public int getPdfShowHeight() {
        return mPdff.pdfParams.showHeight;
    }

    /**
     * 获取pdf实际宽高比
     *
     * @return 宽/高
     */
    public double getPdfAspectRatio() {
        return mPdff.pdfParams.aspectRatio;
    }

    /**
     * 导入网络PPT，清空当前所有页并移除已有的网络PPT视图
     */
    public void importOnlinePPT(long id, String path, String token) {
        // Clearing pages and removing the old online view first keeps repeated imports from
        // stacking views; the page list stays empty here, and initOnlinePPT is the method here
        // that builds one page per slide for that view.
        clearAllPages();
        movableFrameLayout.removeView(mPdff.getOnlinePPTView());
        mPdff.init(id, path, token);
    }

    /**
     * 初始化网络PPT
     *
     * @param totalPage 总页数
     * @param realWidth  宽
     * @param realHeight  高
     * @param autoRotate  是否自动旋转（交换宽高）
     * @param mode 画布大小模式，1为适应画布容器
     */
    public void initOnlinePPT(int totalPage, int realWidth, int realHeight, boolean autoRotate, int mode) {
        // pdfModel is held false while pages are rebuilt because nextPage, in PDF mode, either
        // steps the document or stops at the last page instead of adding pages.
        mProjectGUID = null;
        pdfModel = false;
        clearAllPages();
        // With autoRotate a 1080x1920 source is treated as 1920x1080 for everything that follows.
        if (autoRotate) {
            int h = realWidth;
            realWidth = realHeight;
            realHeight = h;
        }

        mPdff.pdfParams.realWidth = realWidth;
        mPdff.pdfParams.realHeight = realHeight;

        mPdff.pdfParams.totalPage = totalPage;
        // Float division, so a realHeight of 0 gives Infinity rather than an exception.
        mPdff.pdfParams.aspectRatio = (float) realWidth / realHeight;//宽高比

        int[] wh = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdff.pdfParams.aspectRatio,
                UIHelper.resize(autoRotate, mPdff.pdfParams.realWidth, mPdff.pdfParams.realHeight), mode);

        // When rotated, the width is capped at the canvas width and the height scaled to match:
        // 2000x1125 with a canvas width of 1600 becomes 1600x900.
        if (autoRotate) {
            int cw = config.getCanvasWidth();
            if (wh[0] > cw) {
                wh[1] = (int) ((float) wh[1] * cw / wh[0]);
                wh[0] = cw;
            }
        }

        mPdff.pdfParams.showWidth = wh[0];
        mPdff.pdfParams.showHeight = wh[1];

        //处理宽高比
        int canvasWidth = 0;
        int canvasHeight = 0;
        int top = 0;
        // In mode 1 the size is refit to the board's ratio code: on a 169 board a 4:3 document
        // takes its width from the height (900 high at 1.333 gives 1200 wide); on a 43 board a
        // 16:9 document takes its height from the width and is centered vertically (1200 wide
        // gives 675 high, and in a 900-high container top is 112).
        if (mode == 1) {
            int aspectratio = Wkb.getCanvasAspectratio();
            boolean shouldReAdjustCanvas4_3 = DisplayUtil.is4_3(mPdff.pdfParams.aspectRatio);
            boolean shouldReAdjustCanvas16_3 = DisplayUtil.is16_9(mPdff.pdfParams.aspectRatio);
            switch (aspectratio) {
                case 1:
                    break;
                case 169:
                    if (shouldReAdjustCanvas4_3) {
                        //调整画布宽度
                        canvasWidth = (int) (wh[1] * mPdff.pdfParams.aspectRatio);
                        mPdff.pdfParams.showWidth = canvasWidth;

                        canvasHeight = wh[1];
                        mPdff.pdfParams.showHeight = canvasHeight;
                    }
                    break;
                case 43:
                    if (shouldReAdjustCanvas16_3) {
                        canvasWidth = wh[0];
                        mPdff.pdfParams.showWidth = canvasWidth;

                        canvasHeight = (int) (wh[0] / mPdff.pdfParams.aspectRatio);
                        mPdff.pdfParams.showHeight = canvasHeight;
                        //需要在MovableFrameLayout设置top
                        top = (Wkb.getCanvasContainerHeight() - canvasHeight) / 2;
                    }
                    break;
            }
        }

        //添加view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPdff.pdfParams.showWidth, mPdff.pdfParams.showHeight);
        params.topMargin = top;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        movableFrameLayout.addView(mPdff.getOnlinePPTView(), 0, params);
        mPdff.getOnlinePPTView().resize();

        // Each nextPage appends one page while pdfModel is false, and setPdfIndex binds page i to
        // slide i, so page and slide numbers match.
        for (int i = 0; i < totalPage; i++) {//先创建页面
            nextPage();
            pages.current().setPdfIndex(i);//设置页码索引
        }
        // nextPage leaves the last created page current, so the board returns to the first page;
        // trun2Page does nothing when that page is already current.
        trun2Page(0);
        // A ratio within 0.05 of 16/9 counts as 169, anything else as 43: 1920x1080 gives 1.778
        // and 169, 1024x768 gives 1.333 and 43.
        if (!autoRotate) {
            int aspectRatio = 169;
            boolean proportion16_9 = Math.abs((float) 16 / 9 - (float) mPdff.pdfParams.realWidth / (float) mPdff.pdfParams.realHeight) < 0.05f;
            if (!proportion16_9) {
                aspectRatio = 43;
            }
            setCurrentCanvasAspectRatio(aspectRatio);
            updateUI(10014, actionType);
        }
        // Set only at the end, so from here on nextPage and prePage step through the document
        // instead of adding pages.
        pdfModel = true;
    }

    /**
     * 导入本地PDF<br/>
     * 导入时新建对应的多页，PDF和页绑定
     * @param pdfFile 导入的PDF的文件
     * @throws Exception 导入异常
     */
    public void importPdf(File pdfFile)throws Exception{
        // Same as the three-argument form with autoRotate false and mode 0.
        importPdf(pdfFile,false);
    }

    /**
     * 导入本地PDF<br/>
     * 导入时新建对应的多页，PDF和页绑定
     * @param pdfFile 导入的PDF的文件
     * @param autoRotate 是否自动旋转
     * @throws Exception 导入异常
     */
    public void importPdf(File pdfFile,boolean autoRotate)throws Exception{
        importPdf(pdfFile,autoRotate,0);
    }

    /**
     * 导入本地PDF<br/>
     * 导入时新建对应的多页，PDF和页绑定
     * @param pdfFile 导入的PDF的文件
     * @param autoRotate 是否自动旋转
     * @param mode 画布大小模式，1为适应画布容器
     * @throws Exception 导入异常
     */
    public void importPdf(File pdfFile, boolean autoRotate, int mode) throws Exception {
        // If mPdff.init throws, the exception reaches the caller with the pages already cleared
        // and pdfModel still false.
        mProjectGUID = null;
        pdfModel = false;
        clearAllPages();

        mPdff.init(pdfFile);

        // totalPage is filled in by mPdff.init from the file.
        int totalPage = mPdff.pdfParams.totalPage;
        for (int i = 0; i < totalPage; i++) {//先创建页面
            nextPage();
            pages.current().setPdfIndex(i);//设置页码索引
        }

        trun2Page(0);

        // Added with WRAP_CONTENT; the real display size is handed over later through setShowSize.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        movableFrameLayout.addView(mPdff.getImageView(), 0, params);

        int[] wh = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdff.pdfParams.aspectRatio,
                UIHelper.resize(autoRotate, mPdff.pdfParams.realWidth, mPdff.pdfParams.realHeight), mode);
        if (autoRotate) {
            int cw = config.getCanvasWidth();
            if (wh[0] > cw) {
                wh[1] = (int) ((float) wh[1] * cw / wh[0]);
                wh[0] = cw;
            }
        }

        //处理宽高比
        int canvasWidth = wh[0];
        // Default height derives from the fitted width: 1600 wide at 1.333 gives 1200.
        int canvasHeight = (int) ((float) wh[0] / mPdff.pdfParams.aspectRatio);
        int top = 0;
        if (mode == 1) {
            int aspectratio = Wkb.getCanvasAspectratio();
            boolean shouldReAdjustCanvas4_3 = DisplayUtil.is4_3(mPdff.pdfParams.aspectRatio);
            boolean shouldReAdjustCanvas16_3 = DisplayUtil.is16_9(mPdff.pdfParams.aspectRatio);
            switch (aspectratio) {
                case 1:
                    break;
                case 169:
                    if (shouldReAdjustCanvas4_3) {
                        //调整画布宽度
                        canvasWidth = (int) (wh[1] * mPdff.pdfParams.aspectRatio);
                        canvasHeight = wh[1];
                    }
                    break;
                case 43:
                    if (shouldReAdjustCanvas16_3) {
                        canvasWidth = wh[0];
                        canvasHeight = (int) (wh[0] / mPdff.pdfParams.aspectRatio);
                        top = (Wkb.getCanvasContainerHeight() - canvasHeight) / 2;
                    }
                    break;
            }
        }

        // pages.index() can be passed straight to load because page i was bound to slide i above
        // and trun2Page(0) made the first page current.
        mPdff.setShowSize(canvasWidth, canvasHeight, top,0);
        mPdff.load(pages.index());

        if (!autoRotate) {
            int aspectRatio = 169;
            boolean proportion16_9 = Math.abs((float) 16 / 9 - (float) mPdff.pdfParams.realWidth / (float) mPdff.pdfParams.realHeight) < 0.05f;
            if (!proportion16_9) {//判断是否达到4:3标准
                aspectRatio = 43;
            }
            setCurrentCanvasAspectRatio(aspectRatio);
            updateUI(10014, aspectRatio);
        }
        pdfModel = true;
    }

    /**
     * 导入在线PDF或PPT
     *
     * @param path       地址
     * @param totalPage  总页数
     * @param realWidth  宽
     * @param realHeight 高
     * @param token      访问令牌
     */
    public void importPdf(String path,int totalPage,int realWidth,int realHeight,String token){
        // The public entry always uses autoRotate true and mode 0 through the private overload.
        importPdf(path,totalPage,realWidth,realHeight,token,true);
    }

    private void importPdf(String path,int totalPage,int realWidth,int realHeight,String token,boolean autoRotate){
        importPdf(path,totalPage,realWidth,realHeight,token,autoRotate,0);
    }

    /**
     * 导入在线PDF或PPT
     *
     * @param path       地址
     * @param totalPage  总页数
     * @param realWidth  宽
     * @param realHeight 高
     * @param token      访问令牌
     * @param autoRotate 是否自动旋转
     * @param mode       画布大小模式，1为适应画布容器
     */
    public void importPdf(String path,int totalPage,int realWidth,int realHeight,String token,boolean autoRotate,int mode){
        // Same sizing steps as initOnlinePPT, but the document is loaded by path and token and
        // shown in the animated PPT view.
        mProjectGUID = null;
        pdfModel = false;

        clearAllPages();

        mPdff.init(path,token);

        mPdff.pdfParams.realWidth = realWidth;
        mPdff.pdfParams.realHeight = realHeight;

        mPdff.pdfParams.totalPage = totalPage;
        mPdff.pdfParams.aspectRatio = (float)realWidth/realHeight;

        int[] canvasArea = UIHelper.setCanvasProp(canvasBaseContainer,movableFrameLayout,
                mPdff.pdfParams.aspectRatio,UIHelper.resize(autoRotate,mPdff.pdfParams.realWidth,mPdff.pdfParams.realHeight),mode);

        if (autoRotate){
            int area_width = config.getCanvasWidth();
            if (canvasArea[0]>area_width){
                canvasArea[1] = (int) ((float) canvasArea[1] * area_width / canvasArea[0]);
                canvasArea[0] = area_width;
            }
        }

        mPdff.pdfParams.showWidth = canvasArea[0];
        mPdff.pdfParams.showHeight = canvasArea[1];

        //处理宽高比
        int canvasWidth = 0;
        int canvasHeight = 0;
        int top = 0;
        if (mode==1){
            int aspectratio = Wkb.getCanvasAspectratio();
            boolean shouldReAdjustCanvas4_3 = DisplayUtil.is4_3(mPdff.pdfParams.aspectRatio);
            boolean shouldReAdjustCanvas16_3 = DisplayUtil.is16_9(mPdff.pdfParams.aspectRatio);
            switch (aspectratio){
                case 1:
                    break;
                case 169:
                    if (shouldReAdjustCanvas4_3){
                        //调整画布宽度
                        canvasWidth = (int) (canvasArea[1]*mPdff.pdfParams.aspectRatio);
                        mPdff.pdfParams.showWidth = canvasWidth;

                        canvasHeight = canvasArea[1];
                        mPdff.pdfParams.showHeight = canvasHeight;
                    }
                    break;
                case 43:
                    if (shouldReAdjustCanvas16_3){
                        canvasWidth = canvasArea[0];
                        mPdff.pdfParams.showWidth = canvasWidth;

                        canvasHeight = (int) (canvasArea[0]/mPdff.pdfParams.aspectRatio);
                        mPdff.pdfParams.showHeight = canvasHeight;
                        //需要在MovableFrameLayout设置top
                        top = (Wkb.getCanvasContainerHeight()-canvasHeight)/2;
                    }
                    break;
            }
        }

        //添加view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPdff.pdfParams.showWidth,mPdff.pdfParams.showHeight);
        params.topMargin = top;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        movableFrameLayout.addView(mPdff.getAnimPPTView(),0, params);

        for (int i = 0; i < totalPage; i++) {//先创建页面
            nextPage();
            pages.current().setPdfIndex(i);//设置页码索引
        }

        trun2Page(0);
        // Slides are numbered from 1 on the document side, as the step callbacks in prePage and
        // nextPage also show when they subtract 1.
        mPdff.toPage(1, null);//显示第一页

        if (!autoRotate){
            int aspectRatio = 169;
            boolean proportion16_9 = Math.abs((float) 16/9 - (float) mPdff.pdfParams.realWidth / (float) mPdff.pdfParams.realHeight) < 0.05f;
            if(!proportion16_9) {
                aspectRatio = 43;
            }
            setCurrentCanvasAspectRatio(aspectRatio);
            updateUI(10014, actionType);
        }
        pdfModel = true;
    }

    /**
     * 自适应画布
     */
    public void resize(){
        // Only a loaded document needs its own view refit; the board ratio is then reapplied
        // through Wkb with false as its second argument.
        if (pdfModel) {
            resizePdf();
        }
        Wkb.setCanvasAspectratio(Wkb.getCanvasAspectratio(), false);
    }

    /**
     * Only IMAGEPDF and ANIMPDF are refit here; an ONLINEPDF keeps the size it got at import.
     */
    private void resizePdf(){
        if (mPdff.type()== Type.IMAGEPDF){
            int[] wh = UIHelper.setCanvasProp(canvasBaseContainer,movableFrameLayout,mPdff.pdfParams.aspectRatio);
            int  rw = wh[0];
            int  rh = wh[1];
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rw, rh);
            mPdff.getImageView().setLayoutParams(params);
        }else if (mPdff.type()== Type.ANIMPDF){
            int[] canvasArea = UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, mPdff.pdfParams.aspectRatio);
            mPdff.pdfParams.showWidth = canvasArea[0];
            mPdff.pdfParams.showHeight = canvasArea[1];

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPdff.pdfParams.showWidth,mPdff.pdfParams.showHeight);
            mPdff.getAnimPPTView().setLayoutParams(params);
        }
    }

    /**
     * 插入图片，插入的图片不被调整大小
     *
     * @param fileUri 图片文件uri地址
     */
    public boolean addImage(Uri fileUri) {
        // Places the image at the drawing-area origin without enlarging it.
        return addImage(fileUri, 0, 0);
    }

    /**
     * 插入图片，插入的图片不被调整大小
     *
     * @param originX  图片左上角的绘图区域X坐标
     * @param originY  图片左上角的绘图区域Y坐标
     * @param fileUri 图片地址
     */
    public boolean addImage(Uri fileUri, float originX, float originY) {
        return addImage(fileUri, originX, originY, false);
    }

    /**
     * 插入图片
     *
     * @param originX  图片左上角的绘图区域X坐标
     * @param originY  图片左上角的绘图区域Y坐标
     * @param fileUri 图片地址
     * @param adjust  是否放大以适应画布
     */
    public boolean addImage(Uri fileUri, float originX, float originY, boolean adjust) {
        // A null Uri or a source that cannot be decoded returns false and adds nothing; otherwise
        // the action is added at once and true is returned while the denoised copy is still being
        // written.
        if (fileUri == null) {
            return false;
        }
        // The copy name gets a random UUID so every inserted image writes its own file; this file
        // later receives the denoised version that editImage uses.
        String dstName = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri dstUri = Uri.parse("file://" + dstName);

        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), fileUri);
        if (bitmap == null) {
            return false;
        }
        Bitmap newbitmap = scaleBitmap(bitmap, adjust);
        addImgAction(newbitmap, originX, originY, fileUri, dstUri, null);
        noiseReduction(fileUri, dstName);
        return true;
    }

    /**
     * 插入图片<br/>
     *
     * @param originX
     *            X坐标<br/>
     * @param originY
     *            Y坐标<br/>
     * @param bitmap
     *            图片bitmap<br/>
     */
    public boolean addImage(Bitmap bitmap, float originX, float originY) {
        return addImage(bitmap, originX, originY, null);
    }

    /**
     * Used for bitmaps with no file of their own, such as crops and downloaded images, so two
     * files are made: one for the source and one for its denoised copy.
     */
    private boolean addImage(Bitmap bitmap, float originX, float originY, String url) {
        if (bitmap == null) {
            return false;
        }

        String dstName1 = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri dstUri1 = Uri.parse("file://" + dstName1);

        String dstName2 = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES + UUID.randomUUID() + ".gnp";
        Uri dstUri2 = Uri.parse("file://" + dstName2);

        Bitmap newbitmap = scaleBitmap(bitmap, false);

        // The scaled bitmap is saved at quality 50 and read back, so the board shows the same
        // re-encoded image that the source file holds; if saving fails, the in-memory scaled
        // bitmap is used instead.
        try {
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), dstName1, newbitmap, 50);
            newbitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), dstUri1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addImgAction(newbitmap, originX, originY, dstUri1, dstUri2, url);
        noiseReduction(dstUri1, dstName2);
        return true;
    }

    /**
     * 插入图片，图片异步加载
     * @param imageUrl 图片Url地址
     * @param x  图片左上角的绘图区域X坐标
     * @param y  图片左上角的绘图区域Y坐标
     */
    public boolean addImage(final String imageUrl, final float x, final float y) {
        // Returns true as soon as loading starts; a failed download yields a null result and
        // nothing is added.
        new ImageLoader(new ImageLoader.StateListener() {
            @Override
            public void onComplete(Bitmap result) {
                if (result == null) return;
                addImage(result, x, y, imageUrl);
            }
        }).load(imageUrl);

        return true;
    }

    /**
     * Without adjust, only images whose longer side exceeds 1920 are shrunk: 3840x1080 scales by
     * 0.5 to 1920x540, and 1000x4000 keeps scaleX 1 for width and then takes 1920/4000 = 0.48 for
     * height.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, boolean adjust) {
        Bitmap newbitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float maxSize = 1920;
        // With adjust, only an image smaller than the container minus a 20 px margin in both
        // directions is enlarged to fill the width; in a 1600x900 container an 800x400 image
        // scales by 1580/800 = 1.975 (790 high fits in 880), while 800x600 would reach 1185 high,
        // so its factor falls back to 1.
        if (adjust) {
            int screenWidth = getCanvasContainerWidth();
            int screenHeight = getCanvasContainerHeight();
            float barSize = 20;
            float scaleX = 1;
            if (w < screenWidth - barSize && h < screenHeight - barSize) {
                //放大
                scaleX = (screenWidth - barSize) / w;
                if (h * scaleX > screenHeight - barSize) {
                    scaleX = 1;
                }
                newbitmap = ImageUtils.scaleBitmap(bitmap, scaleX);
            }

        } else if (w > maxSize || h > maxSize) {
            float scaleX = 1;
            if (w > maxSize) {
                scaleX = maxSize / w;
            }
            if (h * scaleX > maxSize) {
                scaleX = scaleX * (maxSize / (h * scaleX));
            }

            newbitmap = ImageUtils.scaleBitmap(bitmap, scaleX);
        }
        return newbitmap;
    }

    /**
     * The status starts as "tag_image_0", the original, which editImage compares against; the
     * action is added to the page before it is drawn into the layout with the page's translation
     * and matrix, so it lines up with a panned or zoomed page.
     */
    private void addImgAction(Bitmap bitmap, float originX, float originY, Uri fileUri, Uri dstUri, String imageUrl) {
        ImageAction action = new ImageAction(movableFrameLayout.getContext());
        action.setImageBitmap(bitmap);
        action.setImageSrc(fileUri.toString());
        action.setImageSrc2(dstUri.toString());
        action.setImageUrl(imageUrl);
        action.setImageStatus("tag_image_0");

        currAction = action;
        pages.current().addAction(currAction);
        currAction.draw(movableFrameLayout, originX, originY,
                pages.current().getTranslateX(), pages.current().getTranslateY(), pages.current().getMatrix());
    }

    /**
     * Runs off the UI thread: decode, filter in place, save at quality 100, recycle. A failure is
     * only printed, the copy file is then never written, and editImage later returns early when
     * that file will not decode.
     */
    private void noiseReduction(final Uri fileUri, final String dstName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), fileUri);
                    imageFilterUtils.noiseReduction(bitmap);
                    ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), dstName, bitmap, 100);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 图片编辑：原图、二值化和反色之间的切换。去噪操作在图片添加时执行。
     *
     * @param action    图片对象
     * @param statusTag 标签："tag_image_0" 原图、"tag_image_1" 二值化、"tag_image_2" 反色
     */
    public void editImage(BaseAction action, String statusTag) {
        // Each target reloads its own file instead of filtering the bitmap on screen, so switching
        // back and forth never compounds filters; asking for the status already shown returns at
        // once, and an unknown tag changes nothing but still invalidates.
        ImageView iv = action.getImageView();
        if (iv == null) {
            return;
        }
        ImageAction imageAction = (ImageAction) action;
        String currStatus = imageAction.getImageStatus();
        String tagImgFileUriOriginal = imageAction.getImageSrc();
        String tagImgFileUriCosine = imageAction.getImageSrc2();

        switch (statusTag) {
            case "tag_image_0":
                if (currStatus.equals("tag_image_0")) {
                    return;
                }

                Bitmap bitmap0 = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(tagImgFileUriOriginal));
                if (bitmap0 == null) {
                    return;
                }
                iv.setImageBitmap(bitmap0);
                imageAction.setImageStatus("tag_image_0");
                break;
            case "tag_image_1":
                if (currStatus.equals("tag_image_1")) {
                    return;
                }

                //使用降噪后的图片进行二值化
                Bitmap bitmap1 = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(tagImgFileUriCosine));
                if (bitmap1 == null) {
                    return;
                }

                imageFilterUtils.binary(bitmap1);

                iv.setImageBitmap(bitmap1);
                imageAction.setImageStatus("tag_image_1");
                break;
            case "tag_image_2":
                if (currStatus.equals("tag_image_2")) {
                    return;
                }

                //使用降噪后的图片进行反色
                Bitmap bitmap2 = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(tagImgFileUriCosine));
                if (bitmap2 == null) {
                    return;
                }

                imageFilterUtils.invert(bitmap2);

                iv.setImageBitmap(bitmap2);
                imageAction.setImageStatus("tag_image_2");
                break;
        }

        invalidate();
    }

    /**
     * 在指定位置添加文字输入框
     */
    public void addText(float originX, float originY) {
        // The new text box receives the page matrix so it follows page pan and zoom; it is not
        // added to the page until hideTextarea commits it, and colorPicker must have been supplied
        // through addColorPicker.
        if (editModel) {
            return;
        }
        currAction = new TextAction(canvasView.getContext());
        currAction.params().setMatrix(pages.current().getMatrix());
        currAction.draw(movableFrameLayout, originX, originY,
                pages.current().getTranslateX(), pages.current().getTranslateY(), pages.current().getMatrix());
        colorPicker.show(originX, originY, currAction.getTextareaView());
        editModel = true;
    }

    /**
     * 编辑文本，在已有的基础上编辑
     *
     * @param action 文字类型的动作对象
     */
    public void editText(BaseAction action) {
        if (action.getActionType() != ActionType.TEXT) {
            return;
        }
        // The new TextAction is built from the old action's EditText and area, and the old action
        // is deleted from the page, so the edit replaces it once hideTextarea commits it again.
        EditText editText = action.getTextareaView().getEditText();
        RectF rect = action.getDirtyRect();

        currAction = new TextAction(cameraView.getContext(), editText, rect);
        currAction.setDirtyRect(rect);

        Matrix matrix = action.params().getMatrix();
        matrix.postTranslate(-rect.left, -rect.top + editText.getTop());//编辑状态绘制text时，x,y坐标都需要调整并计算进matrix参数
        currAction.params().setMatrix(matrix);

        //给当前编辑状态的text赋当前页面的matrix
        currAction.params().setMatrix(pages.current().getMatrix());
        // hideTextarea stored the top of the area as textarea top plus EditText top; subtracting
        // editText.getTop() here puts the box back at its original textarea position.
        currAction.draw(movableFrameLayout, rect.left, rect.top - editText.getTop(),
                pages.current().getTranslateX(), pages.current().getTranslateY(), pages.current().getMatrix());
        colorPicker.show(action.getDirtyRect().left, action.getDirtyRect().top, currAction.getTextareaView());
        pages.current().deleteAction(action);
        editModel = true;

        invalidate();
    }

    /**
     * 编辑指定位置的文本
     */
    private void editText(float originX, float originY) {
        // Commits any open text box first, then scans from the topmost action down so the text
        // drawn last wins when several overlap the tap point.
        hideTextarea();
        for (int i = pages.current().actionSize() - 1; i >= 0; i--) {
            BaseAction action = pages.current().getAction(i);
            if (action.getActionType() != ActionType.TEXT) {
                continue;
            }
            if (action.isCoincide(originX, originY, true)) {
                editText(action);
                break;
            }
        }
    }

    /**
     * 隐藏TEXTAREA，有文字时将正在编辑的文字添加到当前页
     */
    private void hideTextarea() {
        // Text is committed only when non-empty; an empty box is just removed from the layout.
        // After a commit the tool switches to SELECTION and the soft keyboard is closed. If
        // editModel is set but the current action is not text, only the flags and color picker are
        // reset.
        if (!editModel) {
            return;
        }
        if (currAction == null) {
            return;
        }
        if (currAction.getActionType() == ActionType.TEXT) {
            if (!StringUtils.isEmpty(currAction.getTextValue())) {//有文字，则将当前输入框的文字绘制到Canvas
                pages.current().addAction(currAction);

                TextareaView textareaView = currAction.getTextareaView();
                int left = textareaView.getLeft();
                int top = textareaView.getTop();
                int right = textareaView.getRight();
                int bottom = textareaView.getBottom();

                EditText editText = textareaView.getEditText();
                currAction.setDirtyRect(left, top + editText.getTop(), right, bottom);

                setActionType(ActionType.SELECTION);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                editText.clearFocus();
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            movableFrameLayout.removeView(currAction.getTextareaView());
        }
        editModel = false;
        hideColorPicker();
    }

    /**
     * Private: instances are made only by CanvasUtilsHolder, one per instance id.
     */
    private CanvasUtils() {
    }

    /**
     * 设置动作类型
     *
     * @param actionType 动作类型
     */
    public void setActionType(int actionType) {
        // actionType is assigned before clearMultiSelectModel and clearCropModel run because both
        // compare it with the type of the current helper frame to decide whether to remove it.
        this.actionType = actionType;
        // Leaving selection mode deselects the current object and repaints the cache so its
        // selection handles disappear.
        if (actionType != ActionType.SELECTION) {
            if (currAction != null && currAction.params().isSelected()) {
                currAction.setSelected(false);
                invalidate(currAction.getRectF());
                drawExistsActions();
            }
            cursorView.hide();
        }
        clearMultiSelectModel();
        clearCropModel();
        updateUI(10010, this.actionType);
        config.setActionType(actionType);
        if (this.actionType == ActionType.CURSOR) {//光标动作类型
            cursorView.moveUp(Wkb.getCursorMoveup());
            cursorView.setCursorType(getCursorType());
        } else {
            cursorView.moveUp(false);
            cursorView.setActionCursor(this.actionType);
        }
    }

    /**
     * 取得正在使用的动作类型
     *
     * @return 动作类型
     */
    public int getActionType() {
        return actionType;
    }

    /**
     * 获取当前正在操作的动作
     *
     * @return 动作
     */
    public BaseAction getAction() {
        return currAction;
    }

    /**
     * 复制Action对象，复制后的Action为选中状态<br>
     *
     * @param action 当前选中的对象
     */
    public void copyAction(BaseAction action) {
        // A CROP is copied as an image of the cropped area. Other actions are copied selected and
        // appended to the page, so selectObject at the copy's top-left finds the copy as the
        // topmost hit; images are offset by 30 px, other shapes by 20 px.
        if (action.getActionType() == ActionType.CROP) {//裁剪类型Action的复制为截取图片
            cropAction(action);
            return;
        }
        BaseAction copy = action.copy();
        if (copy == null) {
            return;
        }
        copy.setSelected(true);
        boolean b = false;
        if (action.getActionType() == ActionType.IMAGE) {
            currAction = copy;
            pages.current().addAction(currAction);
            // The second argument is the image count minus one, the position of the new image
            // among the images of this page.
            currAction.draw(movableFrameLayout, pages.current().actionSize(ActionType.IMAGE) - 1);
            selectObject(currAction.getDirtyRect().left, currAction.getDirtyRect().top);
            currAction.drag(30, 30);
            invalidate();
        } else {
            currAction = copy;
            pages.current().addAction(currAction);
            selectObject(currAction.getDirtyRect().left, currAction.getDirtyRect().top);
            currAction.drag(20, 20);

            // Depends on the numeric order of ActionType constants: any type from STRAIGHT through
            // PURE_AXIS gets the pen color currently configured for that type.
            if (copy.getActionType() >= ActionType.STRAIGHT
                    && copy.getActionType() <= ActionType.PURE_AXIS) {
                b = true;
            }

            if (b) {
                copy.setPaintColor(getPenColor(copy.getActionType()));
            }
            invalidate();
        }
    }

    /**
     * 复制本页的选中对象到下一页
     *
     * @param action 复制的动作对象
     */
    public void copy2next(BaseAction action) {
        // In PDF mode nothing is copied from the last page, since there is no following page and
        // none may be inserted.
        if (pdfModel && pageIndex() == pageCount() - 1) {
            return;
        }
        if (action.getActionType() == ActionType.CROP) {
            cropAction2next(action);
            updateUI(10019, ActionType.PAGE, new int[]{pages.size() - 1});
            updateUI(10012, ActionType.PAGE);
            return;
        }
        // The selection frame itself is not copied; each action inside it is copied to the next
        // page through its own recursive call.
        if (action.getActionType() == ActionType.MULTI_SELECTION) {//多选时复制所有选中对象
            if (selectedActionList != null && selectedActionList.size() > 0) {
                for (BaseAction a : selectedActionList) {
                    copy2next(a);
                }
                return;
            }
        }
        BaseAction copy = action.copy();
        if (copy == null) {
            return;
        }
        if (action.getActionType() == ActionType.IMAGE) {
            // For plain boards and IMAGEPDF, nextPage and prePage move to the following page and
            // back; for animated or online documents those calls step the document instead, so the
            // page is changed with trun2Page.
            if (!pdfModel || getPdfType()==Type.IMAGEPDF) {
                nextPage();
                currAction = copy;
                pages.current().addAction(currAction);
                currAction.draw(movableFrameLayout, pages.current().actionSize(ActionType.IMAGE) - 1);
                prePage();
            }else {//pdf模式不插入页
                trun2Page(pageIndex()+1);
                currAction = copy;
                pages.current().addAction(currAction);
                currAction.draw(movableFrameLayout, pages.current().actionSize(ActionType.IMAGE) - 1);
                trun2Page(pageIndex()-1);
            }
            updateUI(10019, ActionType.PAGE, new int[]{pages.size() - 1});
            updateUI(10012, ActionType.PAGE);
        } else {
            if (!pdfModel || getPdfType()==Type.IMAGEPDF) {
                nextPage();
                pages.current().addAction(copy);
                copy.pointsTranslate(null);
                prePage();
            }else {//pdf模式不插入页
                trun2Page(pageIndex()+1);
                pages.current().addAction(copy);
                copy.pointsTranslate(null);
                trun2Page(pageIndex()-1);
            }
            updateUI(10019, ActionType.PAGE, new int[]{pages.size() - 1});
            updateUI(10012, ActionType.PAGE);
        }
    }

    /**
     * 截取当前区域生成图片，图片直接添加到画布上作为图片Action对象
     *
     * @param action 需要剪切的action
     */
    private void cropAction(BaseAction action) {
        // The area is captured before setActionType(IMAGE) runs, because that call's
        // clearCropModel removes the crop frame from the page; the board ends in selection mode.
        Bitmap copy = cropBitmap(action.getDirtyRect());
        setActionType(ActionType.IMAGE);
        addImage(copy, 0, 0);
        setActionType(ActionType.SELECTION);//剪切之后变为选中模式
    }

    /**
     * 截取当前区域生成图片，并添加到下一页
     *
     * @param action 需要剪切的action
     */
    private void cropAction2next(BaseAction action) {
        // Same capture as cropAction, but the image is added to the following page and the board
        // returns to the current page.
        Bitmap copy = cropBitmap(action.getDirtyRect());

        setActionType(ActionType.IMAGE);
        if (!pdfModel || getPdfType()==Type.IMAGEPDF) {
            nextPage();
            addImage(copy, 0, 0);
            prePage();
        }else{
            trun2Page(pageIndex()+1);
            addImage(copy, 0, 0);
            trun2Page(pageIndex()-1);
        }
        setActionType(ActionType.SELECTION);
        closeDrawingCache();
    }

    /**
     * 获取一个区域的图片, 剪去矩形框键线
     */
    private Bitmap cropBitmap(RectF rect) {
        // Works in container coordinates on the whole container's drawing cache, so backgrounds,
        // images and document views are included; the 2 px inset on each side drops the frame's
        // stroke: a rect of 100,100 to 300,200 yields a 196x96 bitmap from 102,102.
        Bitmap originBitmap = openDrawingCache();
        Bitmap copy = Bitmap.createBitmap(originBitmap, (int) rect.left + 2, (int) rect.top + 2,
                (int) rect.width() - 4, (int) rect.height() - 4, null, false);
        closeDrawingCache();
        return copy;
    }

    /**
     * 编辑状态下的滚动条变化
     *
     * @param step 精度
     */
    public void editorSeekBarChange(int step) {
        // Only an AXIS action reacts to the slider.
        if (currAction.getActionType() == ActionType.AXIS) {
            ((Axis) currAction).changeStep(step);
            invalidate();
        }
    }

    /**
     * 选中指定位置最上层的对象，其余对象取消选中
     *
     * @param originX
     *            X坐标<br/>
     * @param originY
     *            Y坐标<br/>
     * @return 是否选中了对象
     */
    public boolean selectObject(float originX, float originY) {
        // Scans from the topmost action down: the first selectable, visible action under the point
        // becomes current and selected, and every other action is deselected. On a miss currAction
        // keeps its previous, now deselected, object and false is returned; touchDown passes that
        // result on as the handled flag.
        int index = pages.current().actionSize() - 1;
        dragInCorner = -1;

        boolean findFlag = false;
        for (; index >= 0; index--) {//自上而下查找
            BaseAction action = pages.current().getAction(index);
            if (!findFlag && action.params().isSelectable() && action.params().isVisible() && action.isCoincide(originX, originY, true)) {
                currAction = action;
                action.setSelected(true);
                // The picked object's rotatable setting follows bitmapIsRotation, which decides in
                // dragObject whether a drag moves it by offset or by point pair.
                if (bitmapIsRotation){
                    currAction.params().setRotatable(true);
                }else{
                    currAction.params().setRotatable(false);
                }
                dragInCorner = currAction.inCorner(originX, originY);
                findFlag = true;
            } else {
                action.setSelected(false);
            }
        }

        invalidate();
        return findFlag;
    }

    /**
     * 取消选中
     */
    public void cancelSelection() {
        // Clears selection flags only; it neither repaints nor clears currAction.
        int index = pages.current().actionSize() - 1;
        for (; index >= 0; index--) {
            BaseAction action = pages.current().getAction(index);
            action.setSelected(false);
        }
    }

    /**
     * 长按已选中的对象时显示对象编辑栏
     *
     * @param originX
     *            X坐标<br/>
     * @param originY
     *            Y坐标<br/>
     */
    private void longPressObject(float originX, float originY) {
        // The edit bar appears only for an object that is already selected and under the press;
        // for images the source string is also posted to the handler.
        if (ignoreLongPress){
            return;
        }
        int index = pages.current().actionSize() - 1;
        for (; index >= 0; index--) {
            BaseAction action = pages.current().getAction(index);
            if (action.params().isSelectable()) {
                if (action.params().isSelected() && action.isCoincide(originX, originY, true)) {
                    UIHelper.showObjectEditbar(canvasBaseContainer, action);
                    if (action.getActionType() == ActionType.IMAGE) {
                        updateUI(10021, ActionType.IMAGE,((ImageAction)action).getImageSrc());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 删除指定页的指定Action并重绘
     */
    public void deleteAction(int pageIndex, String actionId) {
        // A page index with no page is ignored; the cache is repainted from the current page even
        // when another page was changed.
        Page page = pages.get(pageIndex);
        if (page == null) {
            return;
        }
        page.deleteAction(actionId);
        drawExistsActions();
        invalidate();
    }

    public void hideAction(float originX, float originY) {
        // Only actions up to the page's action pointer are scanned, so actions past it in the undo
        // history are never erased.
        if (pages.current().getActionIndex() == -1) {
            return;
        }
        int index = 0;
        for (; index <= pages.current().getActionIndex(); index++) {
            BaseAction action = pages.current().getAction(index);
            // isCoincide with false is a first test and isIntersect the second; images, hidden or
            // temporary actions and non-erasable actions are skipped.
            if (action != null && action.getActionType() != ActionType.IMAGE && action.isCoincide(originX, originY, false)) {

                if (!action.isIntersect(originX, originY)) {
                    continue;
                }

                if (!action.params().isVisible() || action.params().isTemp()) // 对象不可见或临时对象则略过
                {
                    continue;
                }

                if (!action.params().isErasable()) {
                    continue;
                }
                hideAction(action);
            }
        }
    }

    /**
     * Images and selection frames are deleted from the page and their views removed from the
     * layout; other types are hidden through the page rather than deleted. An already hidden
     * action is ignored.
     */
    public void hideAction(BaseAction action){
        if(!action.params().isVisible()) { //对象已经隐藏
            return;
        }
        switch (action.getActionType()) {
            case ActionType.IMAGE://图片的删除
                pages.current().deleteAction(action);
                movableFrameLayout.removeView(action.getImageView());
                break;
            // Deleting a selection frame also deletes every grouped action, removing image views
            // along with them.
            case ActionType.MULTI_SELECTION:
                pages.current().deleteAction(action);
                if(selectedActionList != null){
                    for (BaseAction a : selectedActionList) {
                        pages.current().deleteAction(a);
                        if(a.getActionType() == ActionType.IMAGE){
                            movableFrameLayout.removeView(a.getImageView());
                        }
                    }
                }
                break;
            default:
                pages.current().hideAction(action);
                break;
        }

        drawExistsActions();
        invalidate();
    }

    /**
     * Offsets are new point minus last point. A grabbed handle resizes through the corner form of
     * drag and returns; a rotatable object gets both points; anything else moves by the offset,
     * but a single step of 250 px or more in either axis, such as (300, 10), is skipped.
     */
    private void dragObject(float x1, float y1, float x2, float y2) {
        if (currAction == null) {
            return;
        }
        float offsetx = x1 - x2;
        float offsety = y1 - y2;
        /** 操作移动 */
        if (dragInCorner > -1) {
            currAction.drag(offsetx, offsety, x1, y1, dragInCorner);
            return;
        }

        if (currAction.params().isRotatable()){
            imageRotationX += offsetx; // 记录移动对象的总水平位移
            imageRotationY += offsety; // 记录移动对象的总垂直位移
            // 移动
            currAction.drag(x1, y1, x2, y2);
        }else{
            if (currAction != null && (Math.abs(offsetx) < 250 && Math.abs(offsety) < 250)) {
            imageTranslateX += offsetx; // 记录移动对象的总水平位移
            imageTranslateY += offsety; // 记录移动对象的总垂直位移
            // 移动
            currAction.drag(offsetx, offsety);
            }
        }
    }

    /**
     * Objects that are not scalable ignore two-finger and finger-up transforms.
     */
    private void rotationAndZoomObject(int action, float[] x, float[] y) {
        if (currAction != null){
            if (currAction.params().isScalable()){
            currAction.rotationAndZoom(action, x, y);
            }
        }
    }

    /**
     * Removes every child view except the CanvasView; after each removal the children shift left,
     * so i is stepped back to revisit the same slot.
     */
    private void clearImages() {
        int childCount = movableFrameLayout.getChildCount();
        if (childCount > 1) {
            View view = null;
            int i = 0;
            while (i < childCount) {
                view = movableFrameLayout.getChildAt(i);
                if (!(view instanceof CanvasView)){
                    movableFrameLayout.removeView(view);
                    childCount = movableFrameLayout.getChildCount();
                    i--;
                }
                i++;
            }
            invalidate();
        }
    }

    /**
     * 清除所有页的数据并移除图片等子视图
     */
    private void clearAllPages() {
        // Images are hidden before the pages are deleted and their views then removed from the
        // layout. mp3player is null until addMP3Player is called; the resulting exception is
        // caught and printed so clearing still finishes.
        for (Page page : pages.all()) {
            List<BaseAction> actionList = page.getActionList();
            for (BaseAction action : actionList) {
                if (action.getActionType() == ActionType.IMAGE) {
                    action.hideImage();
                }
            }
        }
        pages.deleteAll();
        clearImages();
        try {
            mp3player.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空画布线条
     *
     * @param deleteImage false-只删除线条，true-删除全部
     */
    public void clearCurrentPageLines(boolean deleteImage) {
        // With deleteImage the page is emptied and all overlay views removed; otherwise only line
        // actions go. The cache is then erased and repainted from what remains.
        if (deleteImage) {
            pages.current().clear();
            clearImages();
        } else {
            pages.current().clearAllLines();
        }
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        drawExistsActions();
        invalidate();
    }

    /**
     * 清空画布
     *
     * @param deleteImage true-删除全部，false-保留图片
     */
    public void clearCurrentPage(boolean deleteImage) {
        // Unlike clearCurrentPageLines this only erases the cache and marks it stale; it is
        // repainted from the remaining actions when drawExistsActions next runs, which onDraw does
        // through drawExistsActions(Canvas) in the modes that use it.
        if (deleteImage) {
            pages.current().clear();
            clearImages();
        } else {
            pages.current().clearExceptImage();
        }
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * 翻页前调用<br>
     * 清理Bitmap缓存，取消选中并隐藏当前页的图片和媒体
     */
    public void preChangePage() {
        // Every page change calls this before switching: the cache is erased, the page's objects
        // are deselected and their images hidden, a transient selection frame is deleted, and the
        // current action and group are dropped, so nothing from the old page leaks onto the new
        // one.
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        for (int i = 0, size = pages.current().actionSize(); i < size; i++) {
            pages.current().getAction(i).params().setSelected(false);
            pages.current().getAction(i).hideImage();
        }
        if (currAction != null && currAction.getActionType() == ActionType.MULTI_SELECTION) {
            pages.current().deleteAction(currAction);
        }
        currAction = null;
        selectedActionList = null;
        if (superMedia() != null) {
            superMedia().hideAll(false);
        }
        if (superVVTag() != null) {
           superVVTag().hideAll(false);
        }
        if (superWidget() != null) {
            superWidget().hideAll(false);
        }
        invalidate();
    }

    /**
     * 仅保留指定类型的Action对象，其余全部删除
     *
     * @param actionType 保留的动作类型
     */
    public void onlyReservedAction(final int actionType) {
        // Locks on the class, so the pass is serialized across all instances; the i-- and size--
        // keep the scan aligned after each removal, on the basis that deleteAction removes from
        // this same list: in [A, B, A] keeping A, B is removed, i returns to 1 and the second A is
        // then kept.
        synchronized (CanvasUtils.class) {
            for (Page page : pages.all()) {
                List<BaseAction> actionList = page.getActionList();
                int size = actionList.size();
                for (int i = 0; i < size; i++) {
                    if (actionList.get(i).getActionType() != actionType) {
                        page.deleteAction(actionList.get(i));
                        size--;
                        i--;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * 上一页；PPT模式下执行上一步动画
     */
    public void prePage() {
        // For animated and online documents one call is one animation step; the page is switched
        // only when the reported slide, converted from 1-based, differs from the current page, so
        // steps inside a slide leave the page as it is.
        if (pdfModel && (mPdff.type() == Type.ANIMPDF || mPdff.type() == Type.ONLINEPDF)) {
            mPdff.preStep(new OnJsCompleteListener() {
                @Override
                public void onJsComplete(int slide) {
                    slide = slide-1;//返回的页码从1开始
                    if (slide!=pages.index()){
                        trun2Page(slide);
                    }
                }
            });
            return;
        }

        // On the first page nothing happens.
        if (pages.index() <= 0) {
            return;
        } else {
            preChangePage();
        }

        pages.prePage();
        // The document view loads the slide bound to the new page and takes on that page's matrix,
        // so its pan and zoom match the drawing; load failures are only printed.
        if (pdfModel) {
            try {
                mPdff.load(pages.current().getPdfIndex());
                mPdff.translate(pages.current().getMatrix(),true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cache is rebuilt for the new page, and media, tag and widget overlays are shown with
        // that page's stored parameters.
        drawExistsActions();
        if (superMedia() != null) {
            superMedia().show(pages.index(), pages.current().getUIMP4Params(), pages.current().getUIMP3Params());
        }
        if (superVVTag() != null) {
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        }
        if (superWidget() != null) {
            superWidget().show(pages.index(), pages.current().getWidgetParams());
        }

        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 下一页；PPT模式下执行下一步动画
     */
    public void nextPage() {
        if (pdfModel && (mPdff.type() == Type.ANIMPDF || mPdff.type() == Type.ONLINEPDF)) {
            mPdff.nextStep(new OnJsCompleteListener() {
                @Override
                public void onJsComplete(int slide) {
                    slide = slide-1;//返回的页码从1开始
                    if (slide!=pages.index()){
                        trun2Page(slide);
                    }
                }
            });
            return;
        }

        // In document mode the board stops at the last page; on a plain board pages.nextPage moves
        // on, and the index reported to the handler afterwards is size - 1.
        if (pdfModel && pages.index() >= pages.size() - 1){
            return;
        }
        preChangePage();
        pages.nextPage();
        // Reapplies the one-way movement setting from config to the pages after the switch.
        onewaymovement();
        if (pdfModel) {
            try {
                mPdff.load(pages.current().getPdfIndex());
                mPdff.translate(pages.current().getMatrix(),true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        drawExistsActions();
        if (superMedia() != null) {
            superMedia().show(pages.index(), pages.current().getUIMP4Params(), pages.current().getUIMP3Params());
        }
        if (superVVTag() != null) {
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        }
        if (superWidget() != null) {
            superWidget().show(pages.index(), pages.current().getWidgetParams());
        }

        invalidate();

        if (!pdfModel) {
            updateUI(10019, ActionType.PAGE, new int[]{pages.size() - 1});//插入位置
        }
        updateUI(10012, pages.index());
    }

    /**
     * 翻页，当前页码和目标页码相同时不会有反应
     *
     * @param num 目标页码
     */
    public void trun2Page(int num) {
        // The same target index returns without any change; num is used directly with pages.get,
        // so it must be a valid page index.
        pageLock.lock();
        if (pages.index() == num) {//相同页码直接返回。
            pageLock.unlock();
            return;
        }
        preChangePage();

        pages.trun2Page(num);

        if (pdfModel) {
            try {
                mPdff.load(pages.get(num).getPdfIndex());
                mPdff.translate(pages.get(num).getMatrix(),true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        drawExistsActions();
        if (superMedia() != null) {
            superMedia().show(num, pages.get(num).getUIMP4Params(), pages.get(num).getUIMP3Params());
        }
        if (superVVTag() != null) {
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        }
        if (superWidget() != null) {
            superWidget().show(pages.index(), pages.current().getWidgetParams());
        }

        invalidate();

        updateUI(10012, pages.index());
        pageLock.unlock();
    }

    /**
     * 翻页，当前页码和目标页码相同时不会有反应，使用指定工程绘制页面
     *
     * @param num 目标页码
     */
    public void trun2Page(int num, Project project) {
        // Same steps as trun2Page(int), except that the page is painted with the given project.
        pageLock.lock();
        if (pages.index() == num) {//相同页码直接返回。
            pageLock.unlock();
            return;
        }
        preChangePage();

        pages.trun2Page(num);

        if (pdfModel) {
            try {
                mPdff.load(pages.get(num).getPdfIndex());
                mPdff.translate(pages.get(num).getMatrix(),true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        drawExistsActions(project);
        if (superMedia() != null) {
            superMedia().show(num, pages.get(num).getUIMP4Params(), pages.get(num).getUIMP3Params());
        }
        if (superVVTag() != null) {
            superVVTag().show(pages.index(), pages.current().getVVTagParams());
        }
        if (superWidget() != null) {
            superWidget().show(pages.index(), pages.current().getWidgetParams());
        }

        invalidate();

        updateUI(10012, pages.index());
        pageLock.unlock();
    }

    /**
     * PPT模式下翻页
     *
     * @param index 目标页码
     */
    public void pptTrun2page(int index) {
        // Works only for animated and online documents; the board page is switched first, then the
        // slide, which is 1-based: index 2 shows slide 3.
        if (pdfModel && (mPdff.type() == Type.ANIMPDF || mPdff.type() == Type.ONLINEPDF)) {
            trun2Page(index);
            mPdff.toPage(index + 1,null);
        }
    }

    /**
     * 插入新页
     *
     * @param pageIndex 被选中的页的索引
     * @param afterPage true-选中页的后面，false-选中页的前面
     */
    public boolean insertPage(int pageIndex, boolean afterPage) {
        // Refused in document mode. With afterPage the index must lie in 1..size, otherwise in
        // 0..size-1: for 3 pages, after accepts 1 to 3 and before accepts 0 to 2. A null from
        // pages.insert also returns false.
        if (pdfModel) {
            return false;
        }
        if (afterPage) {
            if (pageIndex < 1 || pageIndex > pages.size()) {
                return false;
            }
        } else {
            if (pageIndex < 0 || pageIndex > pages.size() - 1) {
                return false;
            }
        }
        Page p = pages.insert(pageIndex, afterPage);
        if(p == null) {
            return false;
        }
        preChangePage();
        drawExistsActions();
        invalidate();
        updateUI(10019, ActionType.PAGE, new int[]{pageIndex});
        updateUI(10012, pages.index());
        return true;
    }

    /**
     * 删除当前页
     */
    public void deletePage() {
        // The deletion is reported to the handler before the page is removed, and preChangePage
        // first clears selection and overlays on the page being deleted.
        preChangePage();
        int[] deleted = {pages.index()};
        updateUI(10018, pages.index(), deleted);
        pages.delete(pages.index());
        drawExistsActions();
        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 删除指定页
     *
     * @param pageIndex 被删除页的索引值
     */
    public void deletePage(int pageIndex) {
        preChangePage();
        int[] deleted = {pageIndex};
        updateUI(10018, pages.index(), deleted);
        pages.delete(pageIndex);
        drawExistsActions();
        invalidate();
        updateUI(10012, pages.index());
    }

    /**
     * 当前页前移
     */
    public void moveForward() {
        // Swaps the current page with the one before it and reports both indexes; moveBackward
        // does the same with the page after it.
        int pageFrom = pages.index();
        int pageTo = pageFrom - 1;
        pages.swap(pageFrom, pageTo);
        updateUI(10020, ActionType.PAGE, new int[]{pageFrom, pageTo});
        updateUI(10012, pages.index());
    }

    /**
     * 当前页后移
     */
    public void moveBackward() {
        int pageFrom = pages.index();
        int pageTo = pageFrom + 1;
        pages.swap(pageFrom, pageTo);
        updateUI(10020, ActionType.PAGE, new int[]{pageFrom, pageTo});
        updateUI(10012, pages.index());
    }

    /**
     * 交换指定的两页内容
     *
     * @param pageFrom 交换的第一页
     * @param pageTo   交换的第二页
     */
    public void swapPages(int pageFrom, int pageTo) {
        pages.swap(pageFrom, pageTo);
        updateUI(10020, ActionType.PAGE, new int[]{pageFrom, pageTo});
        updateUI(10012, pages.index());
    }

    /**
     * 当前页码
     *
     * @return 当前页码
     */
    public int pageIndex() {
        return pages.index();
    }

    /**
     * 当前总页数
     *
     * @return 总页数
     */
    public int pageCount() {
        return pages.size();
    }

    /**
     * 获取所有画页数据
     *
     * @return 所有画页
     */
    public List<Page> pageList() {
        return pages.all();
    }

    /**
     * 撤销
     */
    public void preStep() {
        // Undo and redo move the current page's action pointer; the cache is repainted from the
        // page after each step.
        pages.current().preStep();
        drawExistsActions();
        invalidate();
        updateUI(10011, actionType);
    }

    /**
     * 恢复
     */
    public void nextStep() {
        pages.current().nextStep();
        drawExistsActions();
        invalidate();
        updateUI(10011, actionType);
    }

    /**
     * 当前页的动作指针的地址
     *
     * @return 动作指针
     */
    public int actionIndex() {
        // The undo pointer; hideAction(float, float) uses it as the upper bound of its scan.
        return pages.current().getActionIndex();
    }

    /**
     * 当前页动作数组的长度
     *
     * @return 动作数组的长度
     */
    public int actionSize() {
        return pages.current().actionSize();
    }

    /**
     * 当前页某种类型动作的数量
     *
     * @param actionType 指定的动作类型
     * @return 该页该类型的动作数量
     */
    public int actionSize(int actionType) {
        return pages.current().actionSize(actionType);
    }

    /**
     * 取得全部页面的Action总数
     *
     * @return 总数
     */
    public int totalActionSize() {
        // 0 when there are no pages; otherwise the sum over all pages.
        if (pages == null || pages.size() == 0) {
            return 0;
        }
        int i = 0;
        for (Page page : pages.all()) {
            i += page.actionSize();
        }
        return i;
    }

    /**
     * 取得全部页面中指定类型的Action数量
     *
     * @param actionType 指定类型
     * @return 数量
     */
    public int totalActionSize(int actionType) {
        if (pages == null || pages.size() == 0) {
            return 0;
        }
        int i = 0;
        for (Page page : pages.all()) {
            i += page.actionSize(actionType);
        }
        return i;
    }

    /**
     * 将截取区域或图片保存到相册目录
     *
     * @param Action 截取对象或图片对象
     * @throws IOException 保存异常
     */
    public void saveCrop(BaseAction Action) throws IOException {
        // A CROP is saved from the container's drawing cache, an IMAGE from its own bitmap; both
        // go to DCIM/Camera as PNG at quality 100 under a random name, followed by a media-scanner
        // broadcast so galleries list the file. Other types save nothing.
        if (Action == null) {
            return;
        }
        Bitmap copy;
        String pictureName;
        String filePath;
        File file;
        if (Action.getActionType() == ActionType.CROP) {
            copy = cropBitmap(Action.getDirtyRect());
            pictureName = UUID.randomUUID().toString();
            filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + pictureName + ".png";
            file = new File(filePath);
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, copy, 100);
            WkbCore.INSTANCE.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Action.pointsTranslate(null);
        }

        if (Action.getActionType() == ActionType.IMAGE) {
            pictureName = UUID.randomUUID().toString();
            filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + pictureName + ".png";
            file = new File(filePath);
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, Action.getBitmap(), 100);
            WkbCore.INSTANCE.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 设置页面是否可移动
     *
     * @param movable
     */
    public void movable(boolean movable) {
        // movable, scalable and rotatable apply to the pages at once.
        pages.movable(movable);
    }

    /**
     * 设置页面是否可缩放
     *
     * @param scalable
     */
    public void scalable(boolean scalable) {
        pages.scalable(scalable);
    }

    /**
     * 设置页面是否可旋转
     *
     * @param rotatable
     */
    public void rotatable(boolean rotatable) {
        pages.rotatable(rotatable);
    }

    /**
     * Applies the setting to the pages and stores it in config; the no-argument overload reapplies
     * that stored value.
     */
    public void onewaymovement(boolean onewaymovement) {
        pages.onewaymovement(onewaymovement);
        config.setOnewaymovement(onewaymovement);
    }

    /**
     * 从配置中加载单向移动设置
     */
    public void onewaymovement() {
        boolean pageOnewaymovement = config.geOnewaymovement();
        pages.onewaymovement(pageOnewaymovement);
    }

    /**
     * 设置页面的基础属性
     *
     * @param movable
     * @param scalable
     * @param rotatable
     */
    public void transform(boolean movable, boolean scalable, boolean rotatable) {
        // Only writes config; unlike movable, scalable and rotatable it does not call the pages.
        config.setPageMovable(movable);
        config.setPageScalable(scalable);
        config.setPageRotatable(rotatable);
    }

    /**
     * 屏蔽长按
     *
     * @param ignore
     */
    public void ignoreLongPress(boolean ignore) {
        ignoreLongPress = ignore;
    }

    /**
     * 设置笔输入模式,屏蔽非笔的触摸输入
     *
     * @param enable 是否笔输入模式
     */
    public void stylusMode(boolean enable) {
        // While enabled, onTouch drops touches whose first pointer is not a stylus, except in
        // GLOBAL_MOVE.
        stylusMode = enable;
    }

    /**
     * 触屏事件
     *
     * @param event 触屏事件
     */
    @Override
    public boolean onTouch(MotionEvent event) {

        // Only the first two pointers are passed on, so a three-finger gesture acts like a
        // two-finger one.
        float[] x = null;
        float[] y = null;

        if (event.getPointerCount() == 1) {
            x = new float[1];
            y = new float[1];
            x[0] = event.getX(0);
            y[0] = event.getY(0);
        } else {
            x = new float[2];
            y = new float[2];
            x[0] = event.getX(0);
            y[0] = event.getY(0);
            x[1] = event.getX(1);
            y[1] = event.getY(1);
        }
        // The tool type of the first pointer alone decides the stylus filter.
        int toolType = event.getToolType(0);
        // Returns true so the ignored event is still consumed.
        if (stylusMode && toolType != MotionEvent.TOOL_TYPE_STYLUS && actionType != ActionType.GLOBAL_MOVE) {
            return true;
        }

        return onTouch(event.getAction(), x, y, -1, toolType, false);
    }

    /**
     * 写字板触屏事件
     */
    @Override
    public boolean onWritingBoardTouchEvent(WritingBoardEvent event) {
        // Writing-board events are single-point, tagged as stylus input, and flagged formDevice so
        // the cursor follows them through extDeviceShow.
        float[] x = new float[1];
        float[] y = new float[1];
        x[0] = event.getX();
        y[0] = event.getY();
        return onTouch(event.getAction(), x, y, event.getPressure(), MotionEvent.TOOL_TYPE_STYLUS, true);
    }

    /**
     * The raw action value is switched on without masking, so ACTION_POINTER_DOWN,
     * ACTION_POINTER_UP and other values match no case and only trigger invalidate().
     */
    private boolean onTouch(int action, float[] x, float[] y, int pressure, int toolType, boolean formDevice) {
        touchLock.lock();
        boolean handled = true;
        try {
            int pCount = x.length;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    multiTouchStepCount = 0;
                    if (onLongPressListener != null) {
                        if (x.length == 1) {
                            onLongPressListener.onTouchDown(x[0], y[0]);
                        } else {
                            onLongPressListener.onTouchUp(x[0], y[0]);
                        }
                    }

                    // With multiTouchWhenWriting only selection and crop tools start on
                    // finger-down; drawing tools wait for the first move, so a second finger
                    // arriving first turns the gesture into a page pan instead of a stroke.
                    if (multiTouchWhenWriting) {
                        if (actionType == ActionType.SELECTION || actionType == ActionType.MULTI_SELECTION || actionType == ActionType.CROP) {
                            handled = touchDown(x, y, 0, formDevice);
                            break;
                        }
                    } else {
                        handled = touchDown(x, y, 0, formDevice);
                    }
                    if (dragInCorner == -2) {
                        onLongPressListener.onTouchUp(x[0], y[0]);//中止长按行为
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Two-pointer moves are counted for the image rotation lock and cancel the
                    // long-press timer.
                    if (x.length == 2) {
                        multiTouchStepCount++;
                    }
                    if (onLongPressListener != null) {
                        if (x.length == 1) {
                            onLongPressListener.onTouchMove(x[0], y[0]);
                        } else {
                            onLongPressListener.onTouchUp(x[0], y[0]);//中止长按行为
                        }
                    }
                    if (multiTouchWhenWriting) {
                        if (actionType == ActionType.SELECTION || actionType == ActionType.MULTI_SELECTION || actionType == ActionType.CROP) {
                            handled = touchMove(x, y, 0, formDevice);
                        } else if (actionType == ActionType.GLOBAL_MOVE) {
                            handled = touchMove(x, y, 0, formDevice);
                        } else {
                            // On the first move of a gesture one pointer starts a stroke through
                            // touchDown and two pointers start a page pan; a second finger
                            // arriving later also switches to panning, and every pan step hides
                            // the cursor.
                            if (!touchMoving) {
                                touchMoving = true;
                                if (pCount == 1) {//单手指滑动，开始绘制
                                    handled = touchDown(x, y, 0, formDevice);
                                } else { // 多手指滑动
                                    multiMoving = true;
                                }
                            } else if (multiMoving) {//多手指状态，移动页
                                pageMultiTranslate(MotionEvent.ACTION_MOVE, x, y);
                                if (cursorView != null) {
                                    cursorView.hide();
                                }
                            } else {
                                if (pCount == 2) {
                                    multiMoving = true;
                                } else {//单手指状态，继续绘制
                                    handled = touchMove(x, y, 0, formDevice);
                                }
                            }
                        }
                    } else {
                        handled = touchMove(x, y, 0, formDevice);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (onLongPressListener != null) {
                        onLongPressListener.onTouchUp(x[0], y[0]);
                    }
                    if (multiTouchWhenWriting) {
                        try {
                            if (actionType == ActionType.SELECTION || actionType == ActionType.MULTI_SELECTION || actionType == ActionType.CROP) {
                                handled = touchUp(x, y, 0, formDevice);
                            } else {
                                // Ending a pan drops any stroke still in progress without adding
                                // it to the page; the finally block clears both gesture flags even
                                // if handling throws.
                                if (multiMoving) {
                                    pageMultiTranslate(MotionEvent.ACTION_UP, x, y);
                                    if (currAction != null && currAction.isDrawing()) {
                                        currAction = null;
                                    }
                                } else {
                                    handled = touchUp(x, y, 0, formDevice);
                                }
                            }
                        } finally {
                            touchMoving = false;
                            multiMoving = false;
                        }
                    } else {
                        handled = touchUp(x, y, 0, formDevice);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    handled = onHoverExit(x[0], y[0], formDevice);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    handled = onHoverMove(x[0], y[0], formDevice);
                    break;
            }
            // Every touch event marks the cache stale and redraws.
            invalidate();
        } finally {
            touchLock.unlock();
        }
        return handled;
    }

    private boolean touchDown(float[] x, float[] y, int z, boolean formDevice) {
        final float newX = x[0];
        final float newY = y[0];
        boolean handled = true;
        // A tap commits any open text box first.
        hideTextarea();
        superVVTag().freeze();

        // Each new gesture lifts the right-angle lock set by touchMove.
        isSelectModeMultiTouchLock = false;

        //切换到其他动作时，结束正在绘制的曲线
        if (currAction != null
                && currAction.getActionType() == ActionType.CURVE
                && actionType != ActionType.CURVE
                && currAction.isDrawing()) {
            ((Curve) currAction).isDrawing(false);
            pages.current().addAction(currAction);
            currAction.draw(cacheCanvas);
        }

        // Most tools start a new action at the touch point; POLYGON, CURVE and ANGLE keep adding
        // to the same action while it is still drawing, so their shapes gather points over several
        // separate touches.
        switch (actionType) {
            case ActionType.LINE:
                currAction = new Line();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.DOTTED_LINE:
                currAction = new DottedLine();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PEN_LINE:
                currAction = new Pen();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.MARK_LINE:
                currAction = new MarkLine();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.STRAIGHT:
                currAction = new Straight();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.DOTTED_STRAIGHT:
                currAction = new DottedStraight();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ELLIPSE:
                currAction = new Ellipse();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.RECTANGLE:
                currAction = new Rectangle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.POLYGON:
                if (currAction == null || currAction.getActionType() != ActionType.POLYGON
                        || !currAction.isDrawing()) {
                    currAction = new Polygon();
                }
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ARROW:
                currAction = new Arrow();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.STAR:
                currAction = new Star();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.BUBBLE:
                currAction = new Bubble();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CURVE:
                mOnDrawCurveListener.onTouchDown();

                if (currAction == null || currAction.getActionType() != ActionType.CURVE
                        || !currAction.isDrawing()) {
                    currAction = new Curve();
                }
                currAction.moveTo(newX, newY);
                break;
            case ActionType.AXIS:
                currAction = new Axis();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ISOSCELES_TRIANGLE:
                currAction = new IsoscelesTriangle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.REGULAR_TRIANGLE:
                currAction = new RegularTriangle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.SQUARE:
                currAction = new Square();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CIRCLE_:
                currAction = new Circle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ANGLE:
                if (currAction == null || currAction.getActionType() != ActionType.ANGLE
                        || !currAction.isDrawing()) {
                    currAction = new Angle();
                }
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PARABOLA:
                currAction = new Parabola();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CUBE:
                currAction = new Cube();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.RAINBOW:
                currAction = new Rainbow();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.RHOMBUS:
                currAction = new Rhombus();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.RIGHT_TRIANGLE:
                currAction = new RightTriangle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
                currAction = new IsoscelesRightTriangle();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CYLINDER:
                currAction = new Cylinder();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CONE:
                currAction = new Cone();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.SMART_PEN:
                currAction = new SmartLine();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PARALLELOGRAM:
                currAction = new Parallelogram();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PURE_AXIS:
                currAction = new PureAxis();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PROTRACTOR:
                currAction = new Protractor();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.GRID:
                currAction = new Grid();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.PARABOLA2:
                currAction = new Parabola2();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ELLIPSE2:
                currAction = new Ellipse2();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.ELLIPSE3:
                currAction = new Ellipse3();
                currAction.moveTo(newX, newY);
                break;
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
                currAction = new FuncImage(actionType);
                currAction.moveTo(newX, newY);
                break;
            case ActionType.CALIPER:
                currAction = new VernierCaliper();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.RULER:
                currAction = new Ruler();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.COMPASS:
                // A compass is added to the page and selected at once, and the tool switches to
                // SELECTION so later drags move and turn it.
                Compass compass = new Compass();
                currAction = compass;
                compass.setOnLinkageListener(onLinkageListener);
                currAction.moveTo(newX, newY);
                pages.current().addAction(currAction);
                dragInCorner = -1;
                currAction.setSelected(true);
                setActionType(ActionType.SELECTION);
                break;
            case ActionType.TEXT:
                // Taps are counted and settled 200 ms after the last one: two taps 120 ms apart
                // make the first check see a newer stamp and do nothing, and the second check runs
                // onTextMultiTouch with a count of 2. new Handler() binds to the calling thread's
                // Looper, so this path needs a thread that has one.
                final long thisTime = System.currentTimeMillis();
                mLastClick = thisTime;
                mCountClick++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (thisTime == mLastClick) {  //200毫秒内没有新的点击，按点击次数处理
                            onTextMultiTouch(newX, newY, mCountClick);
                            mCountClick = 0;
                        }
                    }
                }, 200);
                break;
            // The Eraser only records the path; erasing happens in touchMove through hideAction.
            case ActionType.ERASER://橡皮擦
                currAction = new Eraser();
                currAction.moveTo(newX, newY);
                break;
            case ActionType.COLOR_PICKER://点击获取当前背景色
                setBackgroundColor(newX, newY);
                break;
            case ActionType.CURSOR:
                if (cursorView != null && !formDevice) {
                    cursorView.show((int) newX, (int) newY);
                }
                break;
            case ActionType.SELECTION:
                handled = selectObject(newX, newY);
                break;
            case ActionType.MULTI_SELECTION:
                multiSelectDown(newX, newY);
                break;
            case ActionType.CROP://截图
                cropDown(newX, newY);
                break;
            case ActionType.VVTAG_RIGHT:
            case ActionType.VVTAG_WRONG:
                // The tag position is first adjusted by the tag view for this tag type.
                float[] position = superVVTag().regulatePostion(actionType, newX, newY);
                importVVTags(actionType, position[0], position[1]);
                break;
            default:
                break;
        }
        lastX = newX;
        lastY = newY;

        return handled;
    }

    private boolean touchMove(float[] x, float[] y, int z, boolean formDevice) {
        boolean handled = false;
        float newX = x[0];
        float newY = y[0];
        // handled starts false; tools with nothing to do on move report true, and SELECTION
        // reports true only while its current object is selected.
        switch (actionType) {
            case ActionType.COMPASS:
            case ActionType.IMAGE:
            case ActionType.TEXT:
            case ActionType.MOVE:
            case ActionType.VVTAG_RIGHT:
            case ActionType.VVTAG_WRONG:
            case ActionType.COLOR_PICKER:
                handled = true;
                break;
            case ActionType.SELECTION:
                // Once two pointers have been seen, single-pointer moves are ignored until touchUp
                // clears the flag, so lifting one finger does not make the object jump.
                if (x.length == 2) {
                    isSelectModeMultiTouch = true;
                }
                if (!isSelectModeMultiTouch || x.length != 1) {
                    if (x.length == 2 && currAction != null && currAction.getActionType() == ActionType.IMAGE) {
                        //双指操作图片且角度接近90度整数倍时锁定
                        float zAngle = MatrixUtils.getAngleFromMatrix(currAction.params().getMatrix());
                        int moduleAngle = (int) Math.abs(zAngle) % 90;
                        if ((moduleAngle < 1 || 90 - moduleAngle < 1)
                                && multiTouchStepCount >= 10) {
                            isSelectModeMultiTouchLock = true;
                        }
                    }
                    if (!isSelectModeMultiTouchLock) {
                        actionMultiTranslate(MotionEvent.ACTION_MOVE, x, y);
                    }
                }
                if (currAction != null && currAction.params().isSelected()) {
                    handled = true;
                }
                break;
            case ActionType.MULTI_SELECTION:
                multiSelectMove(newX, newY, lastX, lastY);
                handled = true;
                break;
            case ActionType.CROP://截图
                cropMove(newX, newY, lastX, lastY);
                handled = true;
                break;
            case ActionType.ERASER://橡皮擦
                hideAction(newX, newY);
                handled = true;
                break;
            case ActionType.CURSOR:
                cursorView.show((int) newX, (int) newY);
                handled = true;
                break;
            case ActionType.GLOBAL_MOVE:
                pageMultiTranslate(MotionEvent.ACTION_MOVE, x, y);
                handled = true;
                break;
            default:
                if (currAction != null) {
                    currAction.lineTo(newX, newY);
                }
                handled = true;
                break;
        }
        // Device input moves the cursor through extDeviceShow; finger input shows it only when a
        // pointer flag is on and the tool is a writing tool.
        if (formDevice) {
            if (actionType != ActionType.CURSOR) {
                if (cursorView != null) {
                    cursorView.extDeviceShow((int) newX, (int) newY);//外接设备
                }
            }
        } else {
            if ((showPointerWhenWriting || showPointerForeverWhenWriting) && needForeverShow() && actionType != ActionType.CURSOR) {
                if (cursorView != null) {
                    cursorView.show((int) newX, (int) newY);
                }
            }
        }
        lastX = newX;
        lastY = newY;
        return handled;
    }

    private boolean touchUp(float[] x, float[] y, int z, boolean formDevice) {
        boolean handled = true;
        float newX = x[0];
        float newY = y[0];
        switch (actionType) {
            // After lineEnd, a polygon or angle is committed only when it reports it is no longer
            // drawing, so shapes that need more taps stay open.
            case ActionType.POLYGON:
                if (currAction == null) {
                    break;
                }
                currAction.lineEnd(newX, newY);
                if (!currAction.isDrawing()) {
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
            // A curve is not committed here; onTouchUp arms the listener, and the curve is
            // committed by onAutoStop or by touchDown when the tool changes.
            case ActionType.CURVE:
                if (currAction == null) {
                    break;
                }
                currAction.lineEnd(newX, newY);
                mOnDrawCurveListener.onTouchUp();
                break;
            case ActionType.ANGLE:
                if (currAction == null) {
                    break;
                }
                currAction.lineEnd(newX, newY);
                if (!currAction.isDrawing()) {
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
            case ActionType.COMPASS:
            case ActionType.IMAGE:
            case ActionType.TEXT:
            case ActionType.MOVE:
            case ActionType.VVTAG_RIGHT:
            case ActionType.VVTAG_WRONG:
            case ActionType.COLOR_PICKER:
                break;
            case ActionType.SELECTION:
                if (isSelectModeMultiTouch) {
                    isSelectModeMultiTouch = false;
                }
                // On release, images and rulers within 7 degrees of a right angle are considered,
                // and only an ImageAction is snapped with revise: 83 gives 90 - 83 = 7 and snaps,
                // while 82 and 8 do not.
                if (currAction != null && (currAction.getActionType() == ActionType.IMAGE
                        || currAction.getActionType() == ActionType.RULER)) {
                    //松手时接近90度整数倍则自动调整
                    float zAngle = MatrixUtils.getAngleFromMatrix(currAction.params().getMatrix());
                    int moduleAngle = (int) Math.abs(zAngle) % 90;
                    if (moduleAngle <= 7 || 90 - moduleAngle <= 7)
                    {
                        if (currAction instanceof ImageAction) ((ImageAction) currAction).revise();
                    }
                }
                // A single-pointer UP reaches rotationAndZoom here, since actionMultiTranslate
                // sends anything other than a single-pointer move there.
                actionMultiTranslate(MotionEvent.ACTION_UP, x, y);
                break;
            case ActionType.MULTI_SELECTION:
                multiSelectUp(newX, newY);
                break;
            case ActionType.CROP://截图
                cropUp(newX, newY);
                break;
            case ActionType.ERASER://橡皮擦
                if (currAction == null) {
                    break;
                }
                currAction.lineEnd(newX, newY);
                break;
            case ActionType.CURSOR:
                if (cursorView != null && !formDevice) {
                    cursorView.hide();
                }
                break;
            case ActionType.GLOBAL_MOVE:
                pageMultiTranslate(MotionEvent.ACTION_UP, x, y);
                break;
            // Other drawing tools finish their stroke and commit it only if it is still drawing,
            // so a stroke ended by a page pan is not added.
            default:
                if (currAction != null && currAction.isDrawing()) {
                    currAction.lineEnd(newX, newY);
                    pages.current().addAction(currAction);
                    currAction.draw(cacheCanvas);
                }
                break;
        }
        if (!formDevice) {
            if (cursorView != null) {
                if (showPointerWhenWriting) {
                    cursorView.hide();
                } else if (showPointerForeverWhenWriting) {
                    if (needForeverShow()) {
                        cursorView.show((int) newX, (int) newY);
                    } else {
                        cursorView.hide();
                    }
                }
            }
        }

        //量角器、直尺、游标卡尺画完后变为选中状态
        if (actionType == ActionType.PROTRACTOR ||
                actionType == ActionType.RULER ||
                actionType == ActionType.CALIPER) {
            // Relies on touchDown having created the tool's action, so currAction is set here.
            currAction.setSelected(true);
            setActionType(ActionType.SELECTION);
        }

        if (onContinuousClickListener != null) {
            onContinuousClickListener.onTouchDown(newX, newY);
        }

        lastX = newX;
        lastY = newY;

        updateUI(10011, this.actionType);//刷新撤销/恢复状态

        return handled;
    }

    /**
     * Relies on the numeric order of ActionType: every type numbered up to MARK_LINE counts as a
     * writing tool, plus CURSOR.
     */
    private boolean needForeverShow() {
        return actionType <= ActionType.MARK_LINE || actionType == ActionType.CURSOR;
    }

    /**
     * Hover only moves or hides the cursor for device input.
     */
    public boolean onHoverMove(float x, float y, boolean formDevice) {
        boolean handled = true;
        if (formDevice) {
            cursorView.extDeviceShow((int) x, (int) y);
        }
        return handled;
    }

    public boolean onHoverExit(float x, float y, boolean formDevice) {
        boolean handled = true;
        if (formDevice) {
            cursorView.hide();
        }
        return handled;
    }

    public void setOnContinuousClickListener(OnContinuousClickListener onContinuousClickListener) {
        this.onContinuousClickListener = onContinuousClickListener;
    }

    private void clearCropModel() {
        // Leaving the CROP tool deletes an open crop frame from the page.
        if (actionType != ActionType.CROP && currAction != null && currAction.getActionType() == ActionType.CROP) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        }
    }

    private void cropDown(float x, float y) {
        // A tap inside the current frame keeps it so cropMove can drag it; a tap outside discards
        // it and starts a new frame.
        if (currAction != null && currAction.getActionType() == ActionType.CROP) {
            if (!currAction.getRectF().contains(x, y)) {
                pages.current().deleteAction(currAction);
                invalidate();
                currAction = new Crop();//移动起点
                currAction.moveTo(x, y);
            }
        } else {
            currAction = new Crop();//移动起点
            currAction.moveTo(x, y);
        }
    }

    /**
     * 截取框已选中时移动，否则继续绘制截取框
     */
    private void cropMove(float x, float y, float lastX, float lastY) {
        // A finished, selected frame moves by the delta from the last point; an unfinished one
        // keeps growing.
        if (currAction != null && currAction.getActionType() == ActionType.CROP) {
            if (currAction.params().isSelected()) {
                currAction.drag(x - lastX, y - lastY);
            } else {
                currAction.lineTo(x, y);
            }
        }
    }

    private void cropUp(float x, float y) {
        if (currAction != null && currAction.getActionType() == ActionType.CROP) {
            // Only frames wider than 30 px are kept, and only width is tested. A new frame is
            // finished, added, selected and given its edit bar through longPressObject at its
            // top-left, which ignoreLongPress can suppress.
            if (currAction.getRectF().width() > 30) {
                if (!currAction.params().isSelected()) {
                    currAction.lineEnd(x, y);
                    pages.current().addAction(currAction);
                    currAction.setSelected(true);
                    longPressObject(currAction.getRectF().left, currAction.getRectF().top);
                }
            } else {
                currAction = null;
            }
        }
    }

    /**
     * Leaving multi-select deletes the selection frame, and the grouped actions are deselected
     * whatever the tool.
     */
    private void clearMultiSelectModel() {
        if (actionType != ActionType.MULTI_SELECTION && currAction != null && currAction.getActionType() == ActionType.MULTI_SELECTION) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        }
        if (selectedActionList != null) {
            for (BaseAction action : selectedActionList) {
                action.setSelected(false);
            }
            selectedActionList = null;
        }
    }

    private void multiSelectDown(float x, float y) {
        dragInCorner = -1;
        // With a group, the frame is widened by 20 px on every side for the hit test; a tap
        // outside drops the group, leaving an empty list, and starts a new rectangle, while a tap
        // inside may grab a resize handle.
        if (selectedActionList != null && selectedActionList.size() != 0) {
            float barSize = 20;
            RectF rectF = new RectF(currAction.getRectF());
            rectF.set(rectF.left - barSize, rectF.top - barSize, rectF.right + barSize, rectF.bottom + barSize);
            if (!rectF.contains(x, y)) {
                for (BaseAction action : selectedActionList) {
                    action.setSelected(false);
                }
                selectedActionList = new ArrayList<>();
                pages.current().deleteAction(currAction);
                invalidate();
                currAction = new MultiSelection();//移动起点
                currAction.moveTo(x, y);
            } else {
                dragInCorner = currAction.inCorner(x, y);
            }
        } else {
            currAction = new MultiSelection();//移动起点
            currAction.moveTo(x, y);
        }
    }

    private void multiSelectMove(float x, float y, float lastX, float lastY) {
        // Without a group the move extends the selection rectangle; with one, every member and the
        // frame get the same delta, and handle drags pass the frame rect so members resize
        // relative to it.
        if (selectedActionList == null || selectedActionList.size() == 0) {
            currAction.lineTo(x, y);
            return;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        for (BaseAction action : selectedActionList) {
            if (dragInCorner != -1) {
                action.drag(currAction.getRectF(), dx, dy, dragInCorner);
            } else {
                action.drag(dx, dy);
            }
        }
        if (dragInCorner != -1) {
            currAction.drag(dx, dy, x, y, dragInCorner);
        } else {
            currAction.drag(dx, dy);
        }
    }

    private void multiSelectUp(float x, float y) {
        float barSize = 20;
        RectF rectF = currAction.getRectF();
        // The bounds start inverted, min at the rectangle's right and bottom and max at its left
        // and top, so the first member found replaces them; members (150,120,200,180) and
        // (300,250,450,390) give bounds 150,120 to 450,390 and, with the 20 px margin, a frame of
        // 130,100 to 470,410.
        if (selectedActionList == null || selectedActionList.size() == 0) {
            currAction.lineEnd(x, y);
            pages.current().addAction(currAction);
            selectedActionList = new ArrayList<>();

            RectF selectedRect = currAction.getRectF();
            //选中对象的外接矩形
            float minLeft = selectedRect.right;
            float minTop = selectedRect.bottom;
            float maxRight = selectedRect.left;
            float maxBottom = selectedRect.top;

            for (int i = pages.current().actionSize() - 1; i >= 0; i--) {
                BaseAction action = pages.current().getAction(i);
                // Visible actions inside the rectangle are marked multi-selected and collected;
                // every other action is deselected.
                if (!action.equals(currAction) && action.params().isVisible() && action.isInRect(selectedRect)) {
                    action.setMultiSelected(true);
                    RectF actionRect = action.getRectF();
                    if (minLeft > actionRect.left) {
                        minLeft = actionRect.left;
                    }
                    if (minTop > actionRect.top) {
                        minTop = actionRect.top;
                    }
                    if (maxRight < actionRect.right) {
                        maxRight = actionRect.right;
                    }
                    if (maxBottom < actionRect.bottom) {
                        maxBottom = actionRect.bottom;
                    }
                    selectedActionList.add(action);
                } else {
                    action.setSelected(false);
                }
            }

            rectF.set(minLeft - barSize, minTop - barSize, maxRight + barSize, maxBottom + barSize);
        }
        // An empty selection removes the frame; otherwise the frame is refit to the members'
        // bounds and selected.
        if (selectedActionList == null || selectedActionList.size() == 0) {
            pages.current().deleteAction(currAction);
            invalidate();
            currAction = null;
        } else {
            ((MultiSelection) currAction).pointsTranslate(rectF);
            currAction.setSelected(true);
            invalidate();
        }
    }

    /**
     * 文本点击分发：单击添加文字，双击编辑文字
     *
     * @param newX
     * @param newY
     * @param count 点击次数
     */
    private void onTextMultiTouch(float newX, float newY, int count) {
        // Counts other than 1 and 2 are ignored.
        switch (count) {
            case 1:
                addText(newX, newY);
                break;
            case 2:
                editText(newX, newY);
                break;
        }
    }

    /**
     * Fewer than two pointers end any two-finger transform and pan; two pointers end a one-finger
     * pan and transform. Each matrix returned is applied to the document view and the overlays so
     * they stay aligned with the page, and null means nothing moved.
     */
    private void pageMultiTranslate(int action, float[] x, float[] y) {
        if (x.length != 2) {
            pages.current().pageMultiTouchUp();
            pageTranslate(action, x, y);
            return;
        } else {
            pages.current().pageTouchUp();
        }
        Matrix matrix = pages.current().pageMultiTouchMove(x[0], y[0], x[1], y[1]);
        if (matrix != null) {
            if (pdfModel) {
                mPdff.translate(matrix,false);
            }
            superMedia().translate(matrix);
            superVVTag().translate(matrix);
            superWidget().translate(matrix);
        }
        updateUI(10017, actionType);
    }

    private void pageTranslate(int action, float[] x, float[] y) {
        // Any action other than a move ends the pan.
        if (action == MotionEvent.ACTION_MOVE) {
            Matrix matrix = pages.current().pageTouchMove(x[0], y[0]);
            if (matrix != null) {
                if (pdfModel) {
                    mPdff.translate(matrix,false);
                }

                superMedia().translate(matrix);
                superVVTag().translate(matrix);
                superWidget().translate(matrix);
            }
        } else {
            pages.current().pageTouchUp();
        }
    }

    /**
     * 页面复位
     */
    public void restitute() {
        // Applying the inverse of the page matrix to the page and the overlays undoes all pan,
        // zoom and rotation; Matrix.invert returns false for a singular matrix and leaves inverse
        // as the identity.
        Matrix matrix = pages.current().getMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        pages.current().restitute(inverse);
        if (pdfModel) {
            mPdff.translate(inverse,false);
        }
        superMedia().translate(inverse);
        superVVTag().translate(inverse);
        superWidget().translate(inverse);
        drawExistsActions();
        invalidate();
        updateUI(10017, actionType);
    }

    /**
     * 移动画布
     */
    public void moveToBlank(float x, float y) {
        // Feeds a synthetic one-finger drag from (0,0) to (x,y) and then ends it, so the page
        // moves as a finger dragged that far would move it.
        pageTranslate(MotionEvent.ACTION_MOVE, new float[]{0}, new float[]{0});
        pageTranslate(MotionEvent.ACTION_MOVE, new float[]{x}, new float[]{y});
        pageTranslate(MotionEvent.ACTION_UP, new float[]{-1}, new float[]{-1});
        invalidate();
    }

    /**
     * A single-pointer move drags the object from the last point; every other case goes to rotate
     * and zoom.
     */
    private void actionMultiTranslate(int action, float[] x, float[] y) {
        if (x.length == 1 && action == MotionEvent.ACTION_MOVE) {
            dragObject(x[0], y[0], lastX, lastY);
        } else {
            rotationAndZoomObject(action, x, y);
        }
    }

    private void drawExistsActions() {
        ensureCacheBitmap();
        pages.current().draw(cacheCanvas);
    }

    private void drawExistsActions(Project project) {
        ensureCacheBitmap();
        pages.current().draw(cacheCanvas, project);
    }

    /**
     * The cache is repainted at most once per invalidate, then copied to the view.
     */
    private void drawExistsActions(Canvas canvas) {
        if (needUpdated.get()) {
            drawExistsActions();
            needUpdated.set(false);
        }
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // While panning, only the cache is shown, so a stroke in progress does not follow the
        // moving page.
        drawLock.lock();
        try {
            if (multiMoving) {
                drawExistsActions(canvas);
                return;
            }
            switch (actionType) {
                // Pen strokes are painted into the cache after the blit, so the newest segment
                // appears on the next frame and stays in the cache.
                case ActionType.PEN_LINE:// 笔锋线条直接绘制到缓存
                    canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                    if (currAction != null && currAction.isDrawing()) {
                        currAction.draw(cacheCanvas);
                    }
                    break;
                case ActionType.IMAGE:
                case ActionType.TEXT:
                case ActionType.SELECTION:
                case ActionType.GLOBAL_MOVE:
                    drawExistsActions(canvas);
                    break;
                case ActionType.MOVE:
                    break;
                case ActionType.MULTI_SELECTION:
                    drawExistsActions(canvas);
                    if (currAction != null && currAction.isDrawing()) {
                        currAction.draw(canvas);
                    }
                    break;
                default:// 现有的图形+当前正在绘制的图形一起绘制
                    // Shapes in progress are painted only onto the view canvas, so each frame
                    // shows the cache plus the current shape without leaving stale previews in the
                    // cache.
                    canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                    if (currAction != null && currAction.isDrawing()) {
                        currAction.draw(canvas);
                    }
                    break;
            }
        } finally {
            drawLock.unlock();
        }
    }

    /**
     * Marks the cache stale and invalidates both the CanvasView and its parent layout; the RectF
     * overload invalidates only that region of the CanvasView.
     */
    private void invalidate() {
        needUpdated.set(true);
        canvasView.invalidate();
        movableFrameLayout.invalidate();
    }

    private void invalidate(RectF rectF) {
        needUpdated.set(true);
        canvasView.invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * Only stores the default in config; the layout is left as it is.
     */
    public void forceCanvasAspectratio(int aspectratio) {
        if (config == null) {
            return;
        }
        config.setCanvasAspectRatio(aspectratio);
    }

    /**
     * 以居中适配的方式改变canvas的宽高比<br/>
     *
     * @param aspectratio 宽高比：1、43、169
     * @param setting     是否需要保存默认的设置
     */
    public void setCanvasAspectratio(int aspectratio, boolean setting) {
        // Ignored in document mode, whose size is set at import; orientation picks 16:9 or 9:16
        // and 4:3 or 3:4. Any other code leaves the layout as it is but is still recorded.
        if (pdfModel) {
            return;
        }
        int containerWidth = config.getBaseContainerWidth();
        int containerHeight = config.getBaseContainerHeight();
        mCanvasAspectratio = aspectratio;
        switch (aspectratio) {
            case 1:
                UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 1.0);
                break;
            case 169:
                if (containerWidth > containerHeight) {//横屏
                    UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 16 / 9.0f);
                } else {//竖屏
                    UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 9 / 16.0f);
                }
                break;
            case 43:
                if (containerWidth > containerHeight) {//横屏
                    UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 4 / 3.0f);
                } else {//竖屏
                    UIHelper.setCanvasProp(canvasBaseContainer, movableFrameLayout, 3 / 4.0f);
                }
                break;
        }

        if (cameraView != null) {
            cameraView.canvasAspectratioChange(config.getCanvasWidth(), config.getCanvasHeight());
        }

        // The handler is notified only when the ratio differs from the current one, and the camera
        // and widgets are resized to the new canvas size.
        if (aspectratio != config.getCurrentCanvasAspectRatio()) {
            updateUI(10014, actionType);
        }

        config.setCurrentCanvasAspectRatio(aspectratio);
        if (setting) {
            config.setCanvasAspectRatio(aspectratio);
        }

        if (superWidget() != null) {
            superWidget().resize(config.getCanvasWidth(), config.getCanvasHeight());
        }

    }

    /**
     * Only types 10018, 10019 and 10020 are sent with the page array; any other type passed to
     * this overload is dropped.
     */
    private void updateUI(int msgType, int actionType, int[] pageUpdated) {
        if (canvasEventHandler == null) {
            return;
        }
        switch (msgType) {
            case 10018:
            case 10019:
            case 10020:
                Message msg = canvasEventHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putInt("wkb.core.handler.msgType", msgType);
                data.putInt("wkb.core.handler.actionType", actionType);
                data.putIntArray("wkb.core.handler.page.update.info", pageUpdated);
                msg.setData(data);
                canvasEventHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Each message carries the type and action type in a Bundle and is handled on the handler's
     * own thread.
     */
    private void updateUI(int msgType, int actionType) {
        if (canvasEventHandler == null) {
            return;
        }
        Message msg = canvasEventHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("wkb.core.handler.msgType", msgType);
        data.putInt("wkb.core.handler.actionType", actionType);
        msg.setData(data);
        canvasEventHandler.sendMessage(msg);
    }

    private void updateUI(int msgType, int actionType, String msgInfo) {
        if (canvasEventHandler == null) {
            return;
        }
        Message msg = canvasEventHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("wkb.core.handler.msgType", msgType);
        data.putInt("wkb.core.handler.actionType", actionType);
        data.putString("wkb.core.handler.action.event.info", msgInfo);
        msg.setData(data);
        canvasEventHandler.sendMessage(msg);
    }

    /**
     * Built once at config screen size as ARGB_8888 together with its Canvas and Paint; later
     * calls only erase it, so a screen size changed afterwards does not resize it.
     */
    private void ensureCacheBitmap() {
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(config.getScreenWidth(), config.getScreenHeight(),
                    Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            paint = new Paint();
            return;
        }
        cacheBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * 获取画布的缩略图
     *
     * @param widthSize 缩略图宽度
     */
    public Bitmap getThumb(final int widthSize) {
        // The thumbnail is the container's drawing cache scaled to the requested width: 1600 px
        // wide with widthSize 320 scales by 0.2.
        canvasBaseContainer.setDrawingCacheEnabled(true);
        Bitmap drawingCache = canvasBaseContainer.getDrawingCache();
        Bitmap thumb = BitmapUtil.scaleBitmap(drawingCache, widthSize / (float) drawingCache.getWidth());
        canvasBaseContainer.setDrawingCacheEnabled(false);
        return thumb;
    }

    /**
     * 背景色设置
     *
     * @param backgroundColor 背景色
     */
    public void setBackgroundColor(int backgroundColor) {
        // A color background clears the resource id to 0.
        canvasBaseContainer.setBackgroundColor(backgroundColor);
        mBackgroundColor = backgroundColor;
        mBackgroundResid = 0;
    }

    /**
     * 使用画布指定位置的颜色作为背景色。
     *
     * @param originX
     * @param originY
     */
    public void setBackgroundColor(float originX, float originY) {
        // The tap point is clamped to the bitmap: (-5, 2000) on a 1600x900 cache reads the pixel
        // at (0, 899).
        canvasBaseContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = canvasBaseContainer.getDrawingCache();
        int x = (int) originX;
        int y = (int) originY;
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= bitmap.getWidth()) x = bitmap.getWidth() - 1;
        if (y >= bitmap.getHeight()) y = bitmap.getHeight() - 1;
        int pixel = bitmap.getPixel(x, y);
        setBackgroundColor(pixel);
        bitmap.recycle();
        canvasBaseContainer.setDrawingCacheEnabled(false);
    }

    /**
     * 获取背景色
     *
     * @return 背景色
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 设置背景资源
     *
     * @param backgroundResid 背景资源ID
     */
    public void setBackgroundResoure(int backgroundResid) {
        // mBackgroundColor becomes 0 while a resource background is set.
        Drawable dr = WkbCore.INSTANCE.getResources().getDrawable(backgroundResid);
        canvasBaseContainer.setBackgroundDrawable(dr);
        mBackgroundResid = backgroundResid;
        mBackgroundColor = 0;
    }

    /**
     * 设置平铺的背景图片
     *
     * @param bitmap 背景图片
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapDrawable.setDither(true);
        // density * 160 is the display's dots per inch, 320 for density 2.0; mBackgroundColor
        // keeps its old value.
        bitmapDrawable.setTargetDensity((int) (WkbCore.INSTANCE.getResources().getDisplayMetrics().density * 160.0f));
        canvasBaseContainer.setBackground(bitmapDrawable);
        mBackgroundResid = -1;
    }

    /**
     * 获取背景资源ID，设置为背景图片时为-1
     *
     * @return backgroundResid 背景资源ID
     */
    public int getBackgroundResoure() {
        return mBackgroundResid;
    }

    /**
     * 获取当前背景图片
     *
     * @return 背景图片
     */
    public Bitmap getBackgroundBitmap() {
        // Returns null when the background is not a BitmapDrawable or is missing, since the cast
        // or call fails and is caught.
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) canvasBaseContainer.getBackground()).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 设置当前的工程ID
     */
    public void setProjectId(long projectId) {
        this.mProjectId = projectId;
    }

    /**
     * 获取当前的工程ID
     */
    public long getProjectId() {
        return mProjectId;
    }

    /**
     * 设置当前的工程名称
     */
    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    /**
     * 获取当前的工程名称
     */
    public String getProjectName() {
        return mProjectName;
    }

    public String getProjectGUID() {
        return mProjectGUID;
    }

    public void setProjectGUID(String guid) {
        this.mProjectGUID = guid;
    }

    /**
     * 工程转化为JSON字符串
     */
    public String project2Json() throws Exception {
        // The project methods below delegate to the ProjectUtil singleton.
        return ProjectUtil.getInstance().toJson();
    }

    /**
     * 解析校验工程数据
     */
    public String projectParseJson(String jsonStr) throws Exception {
        return projectParseJson(jsonStr, VVTagParams.TEA_CLIENT);
    }

    /**
     * 解析校验工程数据
     */
    public String projectParseJson(String jsonStr, int client) throws Exception {
        return ProjectUtil.getInstance().parseJson(jsonStr, client);
    }

    /**
     * 保存工程
     *
     * @param projectBean 工程信息
     */
    public String saveProject2(ProjectBean projectBean) throws Exception {
        return ProjectUtil.getInstance().save(projectBean);
    }

    /**
     * 校验工程文件
     *
     * @param projectName 工程文件夹名
     */
    public boolean checkProject(String projectName) {
        return ProjectUtil.getInstance().checkFiles(projectName);
    }

    /**
     * 导入新工程
     *
     * @return true 校验成功；false 校验失败
     */
    public boolean importProject(ProjectBean projectBean) {
        // The ProjectManager is created on first use.
        if (mProjectManager == null) {
            mProjectManager = new ProjectManager();
        }
        return mProjectManager.importProject(projectBean);
    }

    /**
     * 打开工程
     */
    public String importProject2(ProjectBean projectBean) {
        return ProjectUtil.getInstance().open(projectBean);
    }

    /**
     * 导入页数据，并把图片和文字添加到画布容器中
     *
     * @param pageList 新页
     */
    public void importPageList(ArrayList<Page> pageList) {
        // Images are added to the layout in order, with a running index across all pages, and
        // hidden until their page is shown; compasses get the linkage listener again because it is
        // not part of the page data.
        pages.setPages(pageList);
        int imageCount = 0;
        for (Page page : pageList) {
            List<BaseAction> actionList = page.getActionList();
            for (BaseAction action : actionList) {
                if (action.getActionType() == ActionType.IMAGE) {
                    action.draw(movableFrameLayout, imageCount);
                    action.hideImage();
                    imageCount++;
                }
                if (action.getActionType() == ActionType.TEXT) {
                    action.draw(movableFrameLayout, imageCount);
                }
                if (action.getActionType() == ActionType.COMPASS) {
                    Compass c = (Compass) action;
                    c.setOnLinkageListener(onLinkageListener);
                }
            }
        }
        updateUI(10010, actionType);
        updateUI(10011, actionType);
        updateUI(10012, actionType);
    }

    /**
     * Pen, shape and timeout settings are stored per tool, keyed by the current actionType, so
     * they change whichever tool is active.
     */
    public void setPenColor(int color) {
        config.setPenColor(actionType, color);
    }

    /**
     * 获取当前动作画笔的颜色
     *
     * @return 画笔的颜色
     */
    public int getPenColor() {
        return config.getPenColor(actionType);
    }

    public int getPenColor(int actionType) {
        return config.getPenColor(actionType);
    }


    public void setPenColor(int index, int color) {
        config.setPenColor(actionType, index, color);
    }

    public int[] getPenColor3() {
        return config.getPenColor3(actionType);
    }

    public void setPenColorIndex(int index) {
        config.setPenColorIndex(actionType, index);
    }

    /**
     * 获取画笔颜色的索引值
     *
     * @return 颜色索引
     */
    public int getPenColorIndex() {
        return config.getPenColorIndex(actionType);
    }

    public void setPenWidth(float lineWidth) {
        config.setPenWidth(actionType, lineWidth);
    }

    public float getPenWidth() {
        return config.getPenWidth(actionType);
    }


    public void setShapeFill(boolean shapeFill) {
        config.setShapeFill(actionType, shapeFill);
    }

    public void setShapeDotted(boolean shapeDotted) {
        config.setShapeDotted(actionType, shapeDotted);
    }

    /**
     * 设置光标是否上移
     */
    public void setCursorMoveup(boolean moveup) {
        config.setCursorMoveup(moveup);
        cursorView.moveUp(moveup);
    }

    /**
     * 获取光标是否上移
     */
    public boolean getCursorMoveup() {
        return config.getCursorMoveup();
    }

    /**
     * 获取当前动作的填充属性
     */
    public boolean getShapeFill() {
        return config.getShapeFill(actionType);
    }

    public void setTempActionTiomeout(String timeout) {
        config.setTempActionTimeout(actionType, timeout);
    }

    public String getTempActionTiomeout() {
        return config.getTempActionTiomeout(actionType);
    }

    public Matrix getMatrix() {
        return pages.current().getMatrix();
    }

    public float getPageScale() {
        return pages.current().getScale();
    }

    public void setLastLineType(int lastLineType) {
        config.setLastLineType(lastLineType);
    }

    public int getLastLineType() {
        return config.getLastLineType();
    }

    /**
     * 显示相机
     *
     * @param renderType  渲染方式
     * @param portrait    是否为竖屏
     * @param beautyOpen  是否美颜
     * @param cameraRate  摄像头比例，1为4:3
     */
    public void showCamera(String renderType, boolean portrait, boolean beautyOpen, int cameraRate) throws Exception {
        // Both overloads do nothing without a camera view.
        if (cameraView == null) {
            return;
        }
        showCamera(renderType, portrait, beautyOpen, cameraRate, null);
    }

    /**
     * 显示相机
     *
     * @param renderType  渲染方式
     * @param portrait    是否为竖屏
     * @param beautyOpen  是否美颜
     * @param cameraRate  摄像头比例，1为4:3
     * @param ip          视频地址
     */
    public void showCamera(String renderType, boolean portrait, boolean beautyOpen, int cameraRate, String ip) throws Exception {
        if (cameraView == null) {
            return;
        }
        // The params object comes from config and is changed in place; the camera listener set in
        // initialization writes later changes back to config.
        CameraPreviewParams params = config.getCameraPreviewParams();
        params.portrait = portrait;
        params.renderType = renderType;
        params.beautyOpen = beautyOpen;

        // Called before params.cameraRate is updated, so it compares against the previous rate.
        caculateCameraParams(portrait,cameraRate,params);
        params.cameraRate = cameraRate;
        params.swap(true);
        params.ip = ip;
        cameraView.show(params);
    }

    private void caculateCameraParams(boolean portrait, int cameraRate,CameraPreviewParams params) {
        // On a rate change the width follows the height in portrait and the height follows the
        // width in landscape: 0.75 is 3/4 and 0.5625 is 9/16, so a 400 px portrait height gives
        // 300 at rate 1 and a 480 px height gives 270 otherwise.
        if (params.cameraRate!=cameraRate){//与上次摄像头比例不同时重新计算尺寸
            if (portrait) {
                if (cameraRate == 1) {
                    params.width =(int) (params.height * 0.75f);
                    params.previewWidth = (int) (params.previewHeight*0.75f);
                    params.frontPreviewWidth = (int) (params.frontPreviewHeight*0.75f);
                }else{
                    params.width = (int) (params.height * 0.5625f);
                    params.previewWidth = (int) (params.previewHeight*0.5625f);
                    params.frontPreviewWidth = (int) (params.frontPreviewHeight*0.5625f);
                }
            }else{
                if (cameraRate == 1) {
                    params.height = (int) (params.width*0.75f);
                    params.previewHeight = (int) (params.previewWidth*0.75f);
                    params.frontPreviewHeight = (int) (params.frontPreviewWidth*0.75f);
                }else{
                    params.height = (int) (params.width*0.5625f);
                    params.previewHeight = (int) (params.previewWidth*0.5625f);
                    params.frontPreviewHeight = (int) (params.frontPreviewWidth*0.5625f);
                }
            }
        }

        // A width of 0 means no size yet, so default sizes and a minimum width are filled in.
        if (params.width == 0) {
            if (cameraRate == 1) {
                params.width  = params.portrait?300:400;
                params.height  = params.portrait?400:300;
                params.minWidth = 240;
            }else{
                params.width  = params.portrait?270:480;
                params.height  = params.portrait?480:270;
                params.minWidth = 180;
            }
        }
    }

    /**
     * 隐藏相机
     */
    public void hideCamera() {
        if (cameraView == null) {
            return;
        }
        cameraView.hide();
    }


    /**
     * 暂停相机预览
     */
    public void pausePreview() {
        if (cameraView == null) {
            return;
        }
        cameraView.pausePreview();
    }

    /**
     * 继续相机预览
     */
    public void resumePreview() {
        if (cameraView == null) {
            return;
        }
        cameraView.resumePreview();
    }

    /**
     * 摄像头是否可见
     */
    public boolean cameraVisible() {
        return cameraView.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否前置摄像头
     *
     * @return false 后置 true 前置
     */
    public boolean isFrontCamera() {
        return cameraVisible() && cameraView.isFrontCamera();
    }

    /**
     * 显示手指圈屏
     */
    public void showPointer() {
        if (pointerView == null) {
            return;
        }
        pointerView.show();
    }

    /**
     * 隐藏手指圈屏
     */
    public void hidePointer() {
        if (pointerView == null) {
            return;
        }
        pointerView.hide();
    }


    /**
     * 打开Canvas的绘图缓存
     */
    public Bitmap openDrawingCache() {
        // Pair each call with closeDrawingCache; the returned bitmap belongs to the view's cache.
        canvasBaseContainer.setDrawingCacheEnabled(true);
        return canvasBaseContainer.getDrawingCache();
    }

    /**
     * 关闭Canvas的绘图缓存
     */
    public void closeDrawingCache() {
        canvasBaseContainer.setDrawingCacheEnabled(false);
    }

    /**
     * The page margins are the current page's translation.
     */
    public float getPageLeftMargin() {
        return pages.current().getTranslateX();
    }

    public float getPageTopMargin() {
        return pages.current().getTranslateY();
    }

    public void setScreenWidth(int screenWidth) {
        config.setScreenWidth(screenWidth);
    }

    public void setScreenHeight(int screenHeight) {
        config.setScreenHeight(screenHeight);
    }

    public int getScreenWidth() {
        return config.getScreenWidth();
    }

    public int getScreenHeight() {
        return config.getScreenHeight();
    }

    public int getDisplayWidth() {
        return config.getDisplayWidth();
    }

    public int getDisplayHeight() {
        return config.getDisplayHeight();
    }

    public int getBaseContainerWidth() {
        return config.getBaseContainerWidth();
    }

    public int getBaseContainerHeight() {
        return config.getBaseContainerHeight();
    }

    public int getCanvasContainerWidth() {
        return config.getCanvasContainerWidth();
    }

    public int getCanvasContainerHeight() {
        return config.getCanvasContainerHeight();
    }

    public View getCanvasBaseContainer() {
        return canvasBaseContainer;
    }


    /**
     * 获取此类对象是否可编辑
     *
     * @param actionType
     * @return
     */
    public boolean getObjectEditable(int actionType) {
        return config.getObjectEditable(actionType);
    }

    /**
     * 设置此类对象是否可编辑
     *
     * @param actionType
     * @param editable
     */
    public void setObjectEditable(int actionType, boolean editable) {
        config.setObjectEditable(actionType, editable);
    }

    /**
     * 设置光标类型
     *
     * @param cursorType 光标类型
     */
    public void setCursorType(int cursorType) {
        // The type is stored; the cursor takes it at once only in CURSOR mode, otherwise it keeps
        // showing the current tool.
        config.setCursorType(cursorType);
        if (cursorView != null) {
            if (actionType==ActionType.CURSOR) {
                cursorView.setCursorType(cursorType);
            }else{
                cursorView.setActionCursor(actionType);
            }
            updateUI(10010, ActionType.CURSOR);
        }
    }

    public int getCursorType() {
        return config.getCursorType();
    }

    public int getCursorImageResourceId() {
        if (cursorView != null) {
            return cursorView.getImageResourceId();
        }
        return 0;
    }

    public int getCanvasAspectratio() {
        return config.getCanvasAspectRatio();
    }

    public void setCurrentCanvasAspectRatio(int aspectRatio) {
        config.setCurrentCanvasAspectRatio(aspectRatio);
    }

    public int getCurrentCanvasAspectRatio() {
        return config.getCurrentCanvasAspectRatio();
    }

    public void setMultiTouchWhenWriting(boolean multiTouchWhenWriting) {
        this.multiTouchWhenWriting = multiTouchWhenWriting;
        config.setMultiTouchWhenWriting(multiTouchWhenWriting);
    }

    /**
     * These getters reload the value from config and overwrite the field, which is how
     * initialization loads them.
     */
    public boolean getMultiTouchWhenWriting() {
        multiTouchWhenWriting = config.getMultiTouchWhenWriting();
        return multiTouchWhenWriting;
    }

    /**
     * 书写时是否显示光标
     *
     * @param showPointerWhenWriting 是否显示
     * @param persist                是否更新设置
     */
    public void setShowPointerWhenWriting(boolean showPointerWhenWriting, boolean persist) {
        this.showPointerWhenWriting = showPointerWhenWriting;
        if (persist) {
            config.setShowPointerWhenWriting(showPointerWhenWriting);
        }
    }

    /**
     * 书写时是否一直显示光标
     *
     * @param showPointerForeverWhenWriting 是否一直显示
     * @param persist                       是否更新设置
     */
    public void setShowPointerForeverWhenWriting(boolean showPointerForeverWhenWriting, boolean persist) {
        this.showPointerForeverWhenWriting = showPointerForeverWhenWriting;
        if (persist) {
            config.setShowPointerForeverWhenWriting(showPointerForeverWhenWriting);
        }
    }

    public boolean getShowPointerForeverWhenWriting() {
        this.showPointerForeverWhenWriting = config.getShowPointerForeverWhenWriting();
        return showPointerForeverWhenWriting;
    }

    public boolean getShowPointerWhenWriting() {
        showPointerWhenWriting = config.getShowPointerWhenWriting();
        return showPointerWhenWriting;
    }

    /**
     * 导入指定页的视频和音频
     *
     * @return 3:不是当前页，1:未添加，2:已添加
     */
    public int importVideos(int pageIndex, List<MP4PlayerParams> mp4PlayerParamsList, List<MP3PlayerParams> mp3PlayerParamsList) {
        // Returns 3 when the page is not current. Videos or audio are added only where the page
        // has none and the list is non-empty; any addition returns 2 after the overlays are
        // reshown, none returns 1.
        if (pages.index() != pageIndex) {
            return 3;
        }
        int result = 0;
        if (pages.get(pageIndex).countUIMP4Params(true) == 0 && mp4PlayerParamsList.size() > 0) {
            pages.current().clearMP4PlayerParams();
            pages.current().addMP4PlayerParams(mp4PlayerParamsList);
            result = result | 1;
        }
        if (pages.get(pageIndex).getUIMP3Params().size() == 0 && mp3PlayerParamsList.size() > 0) {
            pages.current().clearMP3PlayerParams();
            pages.current().addMP3PlayerParams(mp3PlayerParamsList);
            result = result | 0xa;
        }
        if (result == 0) {
            return 1;
        }
        superMedia().show(pageIndex, pages.get(pageIndex).getUIMP4Params(), pages.get(pageIndex).getUIMP3Params());
        superVVTag().show(pages.index(), pages.current().getVVTagParams());
        superWidget().show(pages.index(), pages.current().getWidgetParams());
        return 2;
    }

    /**
     * 插入视频，仅支持mp4和3gp
     *
     * @return 0:格式不支持，1:当前页已有视频，2:已添加
     */
    public int importVideo(String src, boolean isSurfaceView, boolean autoplay) {
        // One video per page; the extension check ignores case, so "clip.Mp4" is accepted and
        // ".mov" returns 0. Zero size and position leave sizing to the player inside the container
        // bounds.
        if (pages.current().countUIMP4Params(false) == 1) {
            return 1;
        }
        if (!src.toUpperCase().endsWith(".MP4") && !src.toUpperCase().endsWith(".3GP")) {
            return 0;
        }
        MP4PlayerParams mp4PlayerParams = new MP4PlayerParams();
        mp4PlayerParams.src = src;
        mp4PlayerParams.left = 0;
        mp4PlayerParams.top = 0;
        mp4PlayerParams.wrapperWidth = getCanvasContainerWidth();
        mp4PlayerParams.wrapperHeight = getCanvasContainerHeight();
        mp4PlayerParams.width = 0;
        mp4PlayerParams.height = 0;
        mp4PlayerParams.msec = 0;
        mp4PlayerParams.useSurfaceView = isSurfaceView;
        mp4PlayerParams.autoplay = autoplay;
        superMedia().addVideo(mp4PlayerParams);
        return 2;
    }

    public void setVVTagListener(VVTagListener listener) {
        superVVTag().setVVTagListener(listener);
    }

    public void setVVTagsEditable(boolean editable) {
        superVVTag().editable(editable);
    }

    public void vvTagAnimate(String tagId, boolean animate) {
        superVVTag().vvTagAnimate(tagId, animate);
    }

    private void importVVTags(int insertType, float left, float top) {
        // The tag type is taken from the right or wrong tool used to place it.
        int tagType = superVVTag().getVVType(insertType);
        VVTagParams vvTagParams = new VVTagParams(tagType);
        vvTagParams.left = left;
        vvTagParams.top = top;
        importVVTags(vvTagParams);
    }

    public int importVVTags(VVTagParams vvTagParams) {
        // Fields are copied into a new params object before it is handed to the tag view, so the
        // caller's object is not shared; the result is always 2.
        VVTagParams params = new VVTagParams(vvTagParams.type, vvTagParams.text, vvTagParams.target);
        params.tagid = vvTagParams.tagid;

        params.top = vvTagParams.top;
        params.left = vvTagParams.left;
        params.width = vvTagParams.width;
        params.height = vvTagParams.height;

        params.client = vvTagParams.client;
        params.textColor = vvTagParams.textColor;

        this.superVVTag().addTag(params);
        return 2;
    }

    public void updateVVTags(VVTagParams vvTagParams) {
        superVVTag().updateTag(vvTagParams);
    }

    public int importWidget(String type) {
        // Returns -1 when the widget view refuses a new widget; a new widget covers the whole
        // container and uses its type as its tag id.
        if (superWidget().addable()) {
            WidgetParams widgetParams = new WidgetParams();
            widgetParams.left = 0;
            widgetParams.top = 0;
            widgetParams.right = canvasBaseContainer.getWidth();
            widgetParams.bottom = canvasBaseContainer.getHeight();
            widgetParams.pageIndex = pageIndex();
            widgetParams.type = type;
            widgetParams.tagid = type;
            widgetParams.articleState = "0";
            superWidget().addWidget(widgetParams);
            return 2;
        }
        return -1;
    }

    public void initialization(CanvasBaseContainer canvasBaseContainer, Handler handler) {
        this.canvasBaseContainer = canvasBaseContainer;
        this.canvasEventHandler = handler;
        // The views are found by tag, and the CanvasView by id inside the movable layout, so all
        // of them must exist in the container.
        this.movableFrameLayout = (MovableFrameLayout) this.canvasBaseContainer.findViewWithTag("VIEW_TAG_MOVABLEVIEW");
        this.canvasView = (CanvasView) this.movableFrameLayout.findViewById(R.id.view_canvas);
        this.cameraView = (CameraView) this.canvasBaseContainer.findViewWithTag("VIEW_TAG_CAMERAVIEW");
        this.pointerView = (PointerView) this.canvasBaseContainer.findViewWithTag("VIEW_TAG_POINTERVIEW");
        this.cursorView = (CursorView) this.canvasBaseContainer.findViewWithTag("VIEW_TAG_CUSORVIEW");
        this.cursorView.moveUp(Wkb.getCursorMoveup());//设置默认cursor的moveup属性
        this.cameraView.setCameraPreviewListener(new CameraPreviewListener() {
            @Override
            public void onParamsChange(CameraPreviewParams params) {
                config.setCameraPreviewParams(params);
            }
        });
        this.canvasView.setTouchDelegate(this);
        // Pages and the Pdf helper are created before reset, which needs both.
        this.pages = new Pages();
        imageFilterUtils = new ImageFilterUtils(movableFrameLayout.getContext());
        mPdff = new Pdf(movableFrameLayout);

        //加载配置
        getMultiTouchWhenWriting();
        getShowPointerWhenWriting();
        getShowPointerForeverWhenWriting();
        onewaymovement();
        reset();
    }

    public ImageFilterUtils getImageFilterUtils() {
        return imageFilterUtils;
    }

    public void setPPTStateListener(ReadyStateChangeListener listener) {
        mPdff.setReadyStateChangeListener(listener);
    }

    /**
     * Order matters: the action type and cursor are restored, the pages are cleared, and nextPage
     * then adds the first page, which runs while pdfModel is false so it appends; after that the
     * ratio is applied and the cache made ready.
     */
    public void reset() {
        this.mProjectId = 0;
        this.mProjectGUID = null;
        this.mProjectName = null;
        setBackgroundColor(Color.WHITE);
        pdfModel = false;
        mPdff.reset();
        actionType = config.getActionType();
        setCursorType(getCursorType());
        setActionType(actionType);
        clearAllPages();
        nextPage();//插入第一页作为基础显示页面
        setCanvasAspectratio(config.getCanvasAspectRatio(), false);
        ensureCacheBitmap();
        hideColorPicker();
        onewaymovement();

        cameraView.hide();
    }

    /**
     * Safe to call before addColorPicker.
     */
    private void hideColorPicker() {
        if (colorPicker != null) {
            if (colorPicker.getVisibility() == View.VISIBLE) {
                colorPicker.hide();
            }
        }
    }

    public void addMP3Player(UIMP3Player mp3player) {
        this.mp3player = mp3player;
        MP3PlayerParams mp3Params = new MP3PlayerParams();
        // The player's wrapper is the full screen size.
        mp3Params.wrapperWidth = getScreenWidth();
        mp3Params.wrapperHeight = getScreenHeight();
        this.mp3player.setParams(mp3Params);
    }

    public UIMP3Player getUIMP3Player() {
        return mp3player;
    }

    public void showUIMP3Player(List<MP3Info> list, boolean autoplay) {
        // Videos are paused first, and the player is placed 10 px from the top at the right edge
        // of the canvas area: base 1920, canvas 1600 and a 300 px player give x = 1920 - 160 - 300
        // - 10 = 1450.
        superMedia().pauseAll("");//同时暂停播放
        mp3player.show(list);
        mp3player.moveTo(getBaseContainerWidth() - (getBaseContainerWidth() - getCanvasContainerWidth()) / 2
                - mp3player.getUIWidth() - 10, 10.0f);
        mp3player.closeWindow();
        if (autoplay) {
            mp3player.play();
        }
    }

    public SuperMediaPlayer getSuperMP4Player() {
        return superMedia();
    }

    /**
     * Created on first use; later calls update the base view so the player follows the container
     * set by initialization. The tag and widget accessors work the same way.
     */
    private SuperMediaPlayer superMedia(){
        if (superMediaPlayer == null) {
            superMediaPlayer = new SuperMediaPlayer(canvasBaseContainer);
        }else{
            superMediaPlayer.updateBaseView(canvasBaseContainer);
        }
        return superMediaPlayer;
    }

    public SuperVVTageView getSuperVVTageView() {
        return superVVTag();
    }

    private SuperVVTageView superVVTag() {
        if (superVVTageView == null) {
            superVVTageView = new SuperVVTageView(canvasBaseContainer);
        }else{
            superVVTageView.updateBaseView(canvasBaseContainer);
        }
        return superVVTageView;
    }

    private SuperWidgetView superWidget() {
        if (superWidgetView == null) {
            superWidgetView = new SuperWidgetView(canvasBaseContainer);
        }else{
            superWidgetView.updateBaseView(canvasBaseContainer);
        }
        return superWidgetView;
    }

    public void addColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    public MovableFrameLayout getMovableFrameLayout() {
        return movableFrameLayout;
    }

    public CanvasView getCanvasView() {
        return canvasView;
    }

    /**
     * Called only through destroyInstance; dropping the overlay references makes later use create
     * fresh ones.
     */
    private void destroy() {
        mProjectId = 0;
        mProjectGUID = null;
        mProjectName = null;
        mBackgroundResid = 0;

        superWidgetView = null;
        superVVTageView = null;
        superMediaPlayer = null;

        pdfModel = false;
        mPdff.reset();

        clearAllPages();

        ensureCacheBitmap();
    }

    /**
     * 获取当前实例
     *
     * @return
     */
    public static final CanvasUtils getInstance() {
        // One instance per WkbCore instance id; a new one is returned without initialization,
        // which the caller must run.
        final String instanceId = WkbCore.INSTANCE.currentInstanceId();
        return CanvasUtilsHolder.getInstance(instanceId);
    }

    public static final void destroyInstance(final String instanceId) {
        CanvasUtilsHolder.destroyInstance(instanceId);
    }

    public Pages getPages() {
        return pages;
    }

    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    public float getImageTranslateX() {
        return imageTranslateX;
    }

    public float getImageTranslateY() {
        return imageTranslateY;
    }

    public float getImageRotationX() {
        return imageRotationX;
    }

    public void setImageRotationX(float imageRotationX) {
        this.imageRotationX = imageRotationX;
    }

    public float getImageRotationY() {
        return imageRotationY;
    }

    public void setImageRotationY(float imageRotationY) {
        this.imageRotationY = imageRotationY;
    }

    public float getRecfWidth() {
        return recfWidth;
    }

    public void setRecfWidth(float recfWidth) {
        this.recfWidth = recfWidth;
    }

    public float getRecfHeight() {
        return recfHeight;
    }

    public void setRecfHeight(float recfHeight) {
        this.recfHeight = recfHeight;
    }

    public void setImageTranslateX(float imageTranslateX) {
    }

    public void setImageTranslateY(float imageTranslateY) {
    }

    public boolean getIsBitmapIsRotation() {
        return bitmapIsRotation;
    }

    public void setBitmapIsRotation(boolean isBitmapIsRotation) {
        this.bitmapIsRotation = isBitmapIsRotation;
    }

    /**
     * Instances live in a concurrent map keyed by instance id until destroyInstance removes them.
     */
    private static class CanvasUtilsHolder {
        private static final Map<String, CanvasUtils> INSTANCES = new ConcurrentHashMap<>();

        public static CanvasUtils getInstance(final String instanceId) {
            CanvasUtils instance = INSTANCES.get(instanceId);
            if (instance == null) {
                instance = new CanvasUtils();
                INSTANCES.put(instanceId, instance);
            }

            return instance;
        }

        /**
         * Unknown ids are ignored; a known instance is reset and cleared before its entry is
         * removed.
         */
        public static void destroyInstance(final String instanceId) {
            CanvasUtils instance = INSTANCES.get(instanceId);
            if (instance != null) {
                instance.destroy();
                INSTANCES.remove(instanceId);
            }

        }
    }

    public void resumeVideo() {
    }

}
