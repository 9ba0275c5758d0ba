/*
 * A static facade over the board engine, holding one current instance id per process. The
 * lifecycle calls bind, init, resize and unbind go to WkbCore.INSTANCE, and unbind also destroys
 * that id's CanvasUtils instance. Most other methods forward unchanged to
 * CanvasUtils.getInstance(), so their effects depend on whichever instance that returns. A few
 * values are kept only in static fields here: density, the magic-window and pad flags, and the
 * screen size given to init. Pen-color setters and the action-type setter add logic of their own
 * that keeps track of the last drawing tool.
 */
package wkb.core2.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import net.calritix.mp3player.MP3Info;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.listener.OnContinuousClickListener;
import wkb.core2.view.SuperMediaPlayer;

public class Wkb {

    /**
     * Static, so one id is shared process-wide. Only bind writes it and unbind never clears it, so
     * current() keeps returning the last bound id even after that id is unbound.
     */
    private static String instanceId;

    /**
     * The id is stored before delegating, so current() already returns the new id while
     * WkbCore.bind runs.
     */
    public static void bind(String _instanceId) {
        instanceId = _instanceId;
        WkbCore.INSTANCE.bind(instanceId);
    }

    /**
     * Only initScreenWidth and initScreenHeight are cached locally; the other sizes and the
     * handler go straight to WkbCore. Because getScreenWidth and getScreenHeight prefer a non-zero
     * cached value, these init sizes shadow any size later set through CanvasUtils.
     */
    public static void init(Context uiContext, ViewGroup baseContainer, int initScreenWidth, int initScreenHeight,
                            int screenWidth, int screenHeight, int canvasContainerWidth, int canvasContainerHeight, Handler mUiHandler) {
        Wkb.screenWidth = initScreenWidth;
        Wkb.screenHeight = initScreenHeight;
        WkbCore.INSTANCE.init(uiContext, baseContainer, initScreenWidth, initScreenHeight,
                screenWidth, screenHeight, canvasContainerWidth, canvasContainerHeight, mUiHandler);
    }

    /**
     * Uses its own argument rather than the stored id, so it can tear down an instance other than
     * current(). The CanvasUtils instance is destroyed before WkbCore unbinds.
     */
    public static void unbind(String _instanceId) {
        CanvasUtils.destroyInstance(_instanceId);
        WkbCore.INSTANCE.unbind(_instanceId);
    }

    public static String current() {
        return instanceId;
    }

    public static void resize(int w, int h) {
        WkbCore.INSTANCE.resize(w, h);
    }

    public static void reset() {
        CanvasUtils.getInstance().reset();
    }

    public static void restitute() {
        CanvasUtils.getInstance().restitute();
    }

    public static void ignoreLongPress(boolean enabled) {
        CanvasUtils.getInstance().ignoreLongPress(enabled);
    }

    public static void stylusMode(boolean enable) {
        CanvasUtils.getInstance().stylusMode(enable);
    }

    public static void prePage() {
        CanvasUtils.getInstance().prePage();
    }

    public static void nextPage() {
        CanvasUtils.getInstance().nextPage();
    }

    public static boolean insertPage(int number, boolean afterPage) {
        return CanvasUtils.getInstance().insertPage(number, afterPage);
    }

    public static void trun2Page(int number) {
        CanvasUtils.getInstance().trun2Page(number);
    }

    public static void pptTrun2page(int num) {
        CanvasUtils.getInstance().pptTrun2page(num);
    }

    public static void resumeVideo() {
        CanvasUtils.getInstance().resumeVideo();
    }

    /**
     * Calls the no-argument deletePage, leaving the choice of page to CanvasUtils, while
     * deletePage(number) below passes the number through.
     */
    public static void deleteCurPage() {
        CanvasUtils.getInstance().deletePage();
    }

    public static void deletePage(int number) {
        CanvasUtils.getInstance().deletePage(number);
    }

    public static void moveForward() {
        CanvasUtils.getInstance().moveForward();
    }

    public static void moveBackward() {
        CanvasUtils.getInstance().moveBackward();
    }

    public static void swapPages(int oldPos, int newPos) {
        CanvasUtils.getInstance().swapPages(oldPos, newPos);
    }

    /**
     * getScale uses this value directly as a position in pageList(), so it is treated there as a
     * zero-based index.
     */
    public static int getPageIndex() {
        return CanvasUtils.getInstance().pageIndex();
    }

    public static int getTotalPages() {
        return CanvasUtils.getInstance().pageCount();
    }

    public static void preStep() {
        CanvasUtils.getInstance().preStep();
    }

    public static void nextStep() {
        CanvasUtils.getInstance().nextStep();
    }

    public static int getActionIndex() {
        return CanvasUtils.getInstance().actionIndex();
    }

    public static int getCurActionSize() {
        return CanvasUtils.getInstance().actionSize();
    }

    public static int getCurActionSize(int actionType) {
        return CanvasUtils.getInstance().actionSize(actionType);
    }

    public static int getTotalActionSize() {
        return CanvasUtils.getInstance().totalActionSize();
    }

    public static int getTotalActionSize(int actionType) {
        return CanvasUtils.getInstance().totalActionSize(actionType);
    }

    /**
     * Both clear methods pass a fixed false flag, so callers of this facade cannot reach the other
     * mode of clearCurrentPage or clearCurrentPageLines.
     */
    public static void clearCurPage() {
        CanvasUtils.getInstance().clearCurrentPage(false);
    }

    public static void clearCurPageLines() {
        CanvasUtils.getInstance().clearCurrentPageLines(false);
    }

    public static void onlyReservedAction(int actionType) {
        CanvasUtils.getInstance().onlyReservedAction(actionType);
    }

    public static void setCanvasAspectratio(int aspectratio, boolean setting) {
        CanvasUtils.getInstance().setCanvasAspectratio(aspectratio, setting);

    }

    public static void forceCanvasAspectratio(int coeff) {
        CanvasUtils.getInstance().forceCanvasAspectratio(coeff);
    }

    public static void setPPTStateListener(ReadyStateChangeListener listener) {
        CanvasUtils.getInstance().setPPTStateListener(listener);
    }

    /**
     * The two File overloads import a local document, and the second adds a mode argument. The URL
     * overload passes page count, real size and token instead of a file.
     */
    public static void importPdf(final File file, boolean autoRotate) throws Exception {
        CanvasUtils.getInstance().importPdf(file, autoRotate);
    }

    public static void importPdf(final File file, boolean autoRotate, int mode) throws Exception {
        CanvasUtils.getInstance().importPdf(file, autoRotate, mode);
    }

    public static void importPdf(String url, int totalPage, int realWidth, int realHeight,
                                 String token, boolean autoRotate, int mode) {
        CanvasUtils.getInstance().importPdf(url, totalPage, realWidth,
                realHeight, token, autoRotate, mode);
    }

    /**
     * Despite sharing the importPdf name, this overload routes to importOnlinePPT with a resource
     * id, URL and token.
     */
    public static void importPdf(long resourceId, String url, String token) {
        CanvasUtils.getInstance().importOnlinePPT(resourceId, url, token);
    }

    /**
     * Passes a fixed 0 as the final argument of initOnlinePPT, so callers cannot choose that value
     * here.
     */
    public static void initOnlinePPT(int totalPage, int realWidth, int realHeight, boolean autoRotate) {
        CanvasUtils.getInstance().initOnlinePPT(totalPage, realWidth, realHeight, autoRotate, 0);
    }

    public static boolean isPdfModel() {
        return CanvasUtils.getInstance().isPdfModel();
    }

    public static Type getPdfType() {
        return CanvasUtils.getInstance().getPdfType();
    }

    public static File getPdfFile() {
        return CanvasUtils.getInstance().getPdfFile();
    }

    /**
     * Both ANIMPDF and ONLINEPDF read the PPT path. Any other type, including a plain local
     * import, reads the path of getPdfFile().
     */
    public static String getPdfPath() {
        String path;
        if (CanvasUtils.getInstance().getPdfType() == Type.ANIMPDF) {
            path = CanvasUtils.getInstance().getPPTPath();
        } else if (CanvasUtils.getInstance().getPdfType() == Type.ONLINEPDF) {
            path = CanvasUtils.getInstance().getPPTPath();
        } else {
            path = CanvasUtils.getInstance().getPdfFile().getPath();
        }
        return path;
    }

    public static void addImage(String src, float x, float y) {
        CanvasUtils.getInstance().addImage(src, x, y);
    }

    public static void addImage(Uri sourceUri) {
        CanvasUtils.getInstance().addImage(sourceUri);
    }

    public static void addImage(Uri uri, int originX, int originY, boolean adjust) {
        CanvasUtils.getInstance().addImage(uri, originX, originY, adjust);
    }

    public static void addImage(Uri uri, int originX, int originY) {
        CanvasUtils.getInstance().addImage(uri, originX, originY);
    }

    public static void addImage(Bitmap bitmap, int originX, int originY) {
        CanvasUtils.getInstance().addImage(bitmap, originX, originY);
    }

    public static void addText(int offsetX, int offsetY) {
        CanvasUtils.getInstance().addText(offsetX, offsetY);
    }

    public static void setBackgroundColor(int color) {
        CanvasUtils.getInstance().setBackgroundColor(color);
    }

    public static void setBackgroundRes(int resId) {
        CanvasUtils.getInstance().setBackgroundResoure(resId);
    }

    /**
     * Any type numerically below ActionType.IMAGE is also recorded as the last line type before
     * becoming the active type. This relies on the drawing types being ordered before IMAGE in
     * ActionType. Types at or above IMAGE change only the active type, leaving the recorded line
     * type as it was.
     */
    public static void setCurActionType(int actionType) {
        if (actionType < ActionType.IMAGE) {
            CanvasUtils.getInstance().setLastLineType(actionType);
        }
        CanvasUtils.getInstance().setActionType(actionType);
    }

    public static int getCurActionType() {
        return CanvasUtils.getInstance().getActionType();
    }

    /**
     * If the active type is not a line type, the type last recorded by setCurActionType is made
     * active before the color changes. So picking a color while, for example, the eraser or text
     * tool is active switches back to the last drawing tool.
     */
    public static void setPenColor(int penColor) {
        if (!isLineType()) {
            int tmpActionType = CanvasUtils.getInstance().getLastLineType();
            CanvasUtils.getInstance().setActionType(tmpActionType);
        }
        CanvasUtils.getInstance().setPenColor(penColor);
    }

    public static int getPenColor() {
        return CanvasUtils.getInstance().getPenColor();
    }

    /**
     * Applies the same switch back to the last line type as the single-color setter.
     * setPenColorIndex below does not switch, so changing only the index leaves a non-line tool
     * active.
     */
    public static void setPenColor(int colorIndex, int color) {
        if (!isLineType()) {
            int tmpActionType = CanvasUtils.getInstance().getLastLineType();
            CanvasUtils.getInstance().setActionType(tmpActionType);
        }
        CanvasUtils.getInstance().setPenColor(colorIndex, color);
    }

    public static int[] getPenColor3() {
        return CanvasUtils.getInstance().getPenColor3();
    }

    public static void setPenColorIndex(int colorIndex) {
        CanvasUtils.getInstance().setPenColorIndex(colorIndex);
    }

    public static int getPenColorIndex() {
        return CanvasUtils.getInstance().getPenColorIndex();
    }


    /**
     * The eight listed types return false. Every other value, including one ActionType does not
     * name, counts as a line type.
     */
    private static boolean isLineType() {
        int actionType = getCurActionType();
        switch (actionType) {
            case ActionType.ERASER:
            case ActionType.CURSOR:
            case ActionType.SELECTION:
            case ActionType.MULTI_SELECTION:
            case ActionType.GLOBAL_MOVE:
            case ActionType.IMAGE:
            case ActionType.TEXT:
            case ActionType.CROP:
                return false;
        }
        return true;
    }

    public static void setPenWidth(float penWidth) {
        CanvasUtils.getInstance().setPenWidth(penWidth);
    }

    public static float getPenWidth() {
        return CanvasUtils.getInstance().getPenWidth();
    }

    public static void setShapeFill(boolean shapeFill) {
        CanvasUtils.getInstance().setShapeFill(shapeFill);
    }

    public static void setShapeDotted(boolean shapeDotted) {
        CanvasUtils.getInstance().setShapeDotted(shapeDotted);
    }

    public static void setCursorMoveup(boolean cursorMoveup) {
        CanvasUtils.getInstance().setCursorMoveup(cursorMoveup);
    }

    public static boolean getCursorMoveup() {
        return CanvasUtils.getInstance().getCursorMoveup();
    }

    public static void setCursorType(int cursorType) {
        CanvasUtils.getInstance().setCursorType(cursorType);
    }

    public static int getCursorType() {
        return CanvasUtils.getInstance().getCursorType();
    }

    public static boolean getShapeFill() {
        return CanvasUtils.getInstance().getShapeFill();
    }

    public static String getTempActionTiomeout() {
        return CanvasUtils.getInstance().getTempActionTiomeout();
    }

    public static void setTempActionTiomeout(String tempActionTiomeout) {
        CanvasUtils.getInstance().setTempActionTiomeout(tempActionTiomeout);
    }

    public static void showCamera(String renderType, boolean portrait, boolean beautyOpen, int cameraRate) throws Exception {
        CanvasUtils.getInstance().showCamera(renderType, portrait, beautyOpen, cameraRate);
    }

    public static void showCamera(String renderType, boolean portrait, boolean beautyOpen, int cameraRate, String ip) throws Exception {
        CanvasUtils.getInstance().showCamera(renderType, portrait, beautyOpen, cameraRate, ip);
    }

    /**
     * Uses the fixed render type "IMAGEVIEWRENDER"; the other overloads let the caller choose it
     * and, in one case, an ip as well.
     */
    public static void showCamera(boolean portrait, boolean beautyOpen, int cameraRate) throws Exception {
        CanvasUtils.getInstance().showCamera("IMAGEVIEWRENDER", portrait, beautyOpen, cameraRate);
    }

    public static boolean cameraVisible() {
        return CanvasUtils.getInstance().cameraVisible();
    }

    public static boolean isFrontCamera() {
        return CanvasUtils.getInstance().isFrontCamera();
    }

    public static void hideCamera() {
        CanvasUtils.getInstance().hideCamera();
    }

    public static void pausePreview() {
        CanvasUtils.getInstance().pausePreview();
    }

    public static void resumePreview() {
        CanvasUtils.getInstance().resumePreview();
    }

    public static void showPointer() {
        CanvasUtils.getInstance().showPointer();
    }

    public static void hidePointer() {
        CanvasUtils.getInstance().hidePointer();
    }

    public static Bitmap openDrawingCache() {
        return CanvasUtils.getInstance().openDrawingCache();
    }

    public static void closeDrawingCache() {
        CanvasUtils.getInstance().closeDrawingCache();
    }

    public static float getPageLeftMargin() {
        return CanvasUtils.getInstance().getPageLeftMargin();
    }

    public static float getPageTopMargin() {
        return CanvasUtils.getInstance().getPageTopMargin();
    }

    /**
     * Written only by init, from its initScreenWidth and initScreenHeight. Zero, the default,
     * means none is cached, so the getters fall back to CanvasUtils.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * The parameter shadows the static field, so only CanvasUtils is updated. The cached field is
     * untouched, and getScreenWidth ignores this value whenever init cached a non-zero width.
     */
    public static void setScreenWidth(int screenWidth) {
        CanvasUtils.getInstance().setScreenWidth(screenWidth);
    }

    public static void setScreenHeight(int screenHeight) {
        CanvasUtils.getInstance().setScreenHeight(screenHeight);
    }

    /**
     * Example: after init with initScreenWidth 1080, this returns 1080 even after
     * setScreenWidth(720). After init with 0, it returns whatever CanvasUtils holds.
     */
    public static int getScreenWidth() {
        if (screenWidth != 0) {
            return screenWidth;
        }
        return CanvasUtils.getInstance().getScreenWidth();
    }

    public static int getScreenHeight() {
        if (screenHeight != 0) {
            return screenHeight;
        }
        return CanvasUtils.getInstance().getScreenHeight();
    }

    public static int getDisplayWidth() {
        return CanvasUtils.getInstance().getDisplayWidth();
    }

    public static int getDisplayHeight() {
        return CanvasUtils.getInstance().getDisplayHeight();
    }

    public static int getBaseContainerWidth() {
        return CanvasUtils.getInstance().getBaseContainerWidth();
    }

    public static int getBaseContainerHeight() {
        return CanvasUtils.getInstance().getBaseContainerHeight();
    }

    public static int getCanvasContainerWidth() {
        return CanvasUtils.getInstance().getCanvasContainerWidth();
    }

    public static int getCanvasContainerHeight() {
        return CanvasUtils.getInstance().getCanvasContainerHeight();
    }

    public static View getCanvasBaseContainer() {
        return CanvasUtils.getInstance().getCanvasBaseContainer();
    }

    public static void cancelSelection() {
        CanvasUtils.getInstance().cancelSelection();
    }

    public static void setObjectEditable(int actionType, boolean editable) {
        CanvasUtils.getInstance().setObjectEditable(actionType, editable);
    }

    public static int getCursorImageResourceId() {
        return CanvasUtils.getInstance().getCursorImageResourceId();
    }

    public static int getCanvasAspectratio() {
        return CanvasUtils.getInstance().getCanvasAspectratio();
    }

    public static void setCurrentCanvasAspectRatio(int aspectRatio) {
        CanvasUtils.getInstance().setCurrentCanvasAspectRatio(aspectRatio);
    }

    public static int getCurrentCanvasAspectRatio() {
        return CanvasUtils.getInstance().getCurrentCanvasAspectRatio();
    }

    public static int getBackgroundResoure() {
        return CanvasUtils.getInstance().getBackgroundResoure();
    }

    public static int getBackgroundColor() {
        return CanvasUtils.getInstance().getBackgroundColor();
    }

    public static void setProjectId(long projectId) {
        CanvasUtils.getInstance().setProjectId(projectId);
    }

    public static long getProjectId() {
        return CanvasUtils.getInstance().getProjectId();
    }

    public static String getGUID() {
        return CanvasUtils.getInstance().getProjectGUID();
    }

    public static void setGUID(String GUID) {
        CanvasUtils.getInstance().setProjectGUID(GUID);
    }

    public static void setProjectName(String projectName) {
        CanvasUtils.getInstance().setProjectName(projectName);
    }

    public static String getProjectName() {
        return CanvasUtils.getInstance().getProjectName();
    }

    /**
     * Unlike saveProject and importProject, which return booleans, saveProject2 and project2Json
     * hand back a String and let any Exception from CanvasUtils propagate.
     */
    public static String saveProject2(ProjectBean projectBean) throws Exception {
        return CanvasUtils.getInstance().saveProject2(projectBean);
    }

    public static String project2Json() throws Exception {
        return CanvasUtils.getInstance().project2Json();
    }

    /**
     * Always passes VVTagParams.TEA_CLIENT as the client code given to the parsed tags. Callers
     * needing another client use the two-argument overload.
     */
    public static String projectParseJson(String json) throws Exception {
        return projectParseJson(json, VVTagParams.TEA_CLIENT);
    }


    /**
     * The client code is passed through to CanvasUtils.projectParseJson unchanged.
     */
    public static String projectParseJson(String json, int client) throws Exception {
        return CanvasUtils.getInstance().projectParseJson(json, client);
    }

    public static boolean checkProject(String projectName) {
        return CanvasUtils.getInstance().checkProject(projectName);
    }

    public static boolean saveProject(ProjectBean bean) {
        return false;
    }

    public static boolean importProject(ProjectBean projectBean) {
        return CanvasUtils.getInstance().importProject(projectBean);
    }

    public static String importProject2(ProjectBean projectBean) {
        return CanvasUtils.getInstance().importProject2(projectBean);
    }

    public static void showMP3Player(List<MP3Info> mp3List, boolean autoplay) {
        CanvasUtils.getInstance().showUIMP3Player(mp3List, autoplay);
    }

    public static UIMP3Player getUIMP3Player() {
        return CanvasUtils.getInstance().getUIMP3Player();
    }

    public static SuperMediaPlayer getSuperMP4Player() {
        return CanvasUtils.getInstance().getSuperMP4Player();
    }

    public static int importVideo(String src, boolean isSurfaceView, boolean autoplay) {
        return CanvasUtils.getInstance().importVideo(src, isSurfaceView, autoplay);
    }

    public static int importVideos(int pageIndex, List<MP4PlayerParams> videoParams, List<MP3PlayerParams> audioParams) {
        return CanvasUtils.getInstance().importVideos(pageIndex, videoParams, audioParams);
    }

    /**
     * Held only here and never forwarded to CanvasUtils, so it reads 0 until setDensity is called.
     */
    private static float density;

    public static void setDensity(float density) {
        Wkb.density = density;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * isInMagicWindow and isCurrentInMagicWindow below are independent flags, each defaulting to
     * false. Setting one never changes the other, and neither reaches CanvasUtils.
     */
    private static boolean isInMagicWindow;

    public static void setIsInMagicWindow(boolean isInMagicWindow) {
        Wkb.isInMagicWindow = isInMagicWindow;
    }

    public static boolean getIsInMagicWindow() {
        return isInMagicWindow;
    }

    /**
     * Local flag, false until setCurrentPad is called, and not passed on to CanvasUtils.
     */
    private static boolean isCurrentPad;

    public static boolean getIsCurrentPad() {
        return isCurrentPad;
    }

    public static void setCurrentPad(boolean isCurrentPad) {
        Wkb.isCurrentPad = isCurrentPad;
    }

    private static boolean isCurrentInMagicWindow;

    public static boolean getIsCurrentInMagicWindow() {
        return isCurrentInMagicWindow;
    }

    public static void setIsCurrentInMagicWindow(boolean isCurrentInMagicWindow) {
        Wkb.isCurrentInMagicWindow = isCurrentInMagicWindow;
    }

    public static void setVVTagListener(VVTagListener vvTagListener) {
        CanvasUtils.getInstance().setVVTagListener(vvTagListener);
    }

    public static void setVVTagsEditable(boolean editable) {
        CanvasUtils.getInstance().setVVTagsEditable(editable);
    }

    public static void vvTagAnimate(String tagId, boolean animate) {
        CanvasUtils.getInstance().vvTagAnimate(tagId, animate);
    }

    public static int importVVTags(VVTagParams vvTagParams) {
        return CanvasUtils.getInstance().importVVTags(vvTagParams);
    }

    public static void updateVVTags(VVTagParams vvTagParams) {
        CanvasUtils.getInstance().updateVVTags(vvTagParams);
    }

    public static int importWidget(String type) {
        return CanvasUtils.getInstance().importWidget(type);
    }

    public static void onWritingBoardTouchEvent(WritingBoardEvent touchEvent) {
        CanvasUtils.getInstance().onWritingBoardTouchEvent(touchEvent);
    }

    public static void setOnContinuousClickListener(OnContinuousClickListener onContinuousClickListener) {
        CanvasUtils.getInstance().setOnContinuousClickListener(onContinuousClickListener);
    }

    public static void movable(boolean movable) {
        CanvasUtils.getInstance().movable(movable);
    }

    public static void rotatable(boolean rotatable) {
        CanvasUtils.getInstance().rotatable(rotatable);
    }

    public static void scalable(boolean scalable) {
        CanvasUtils.getInstance().scalable(scalable);
    }

    public static void synchronousScaling(boolean scalable) {

    }

    public static void onewaymovement(boolean oneway) {
        CanvasUtils.getInstance().onewaymovement(oneway);
    }

    public static float getPageScale() {
        return CanvasUtils.getInstance().getPageScale();
    }

    public static void setMultiTouchWhenWriting(boolean multi) {
        CanvasUtils.getInstance().setMultiTouchWhenWriting(multi);
    }

    public static boolean getMultiTouchWhenWriting() {
        return CanvasUtils.getInstance().getMultiTouchWhenWriting();
    }

    public static void setShowPointerWhenWriting(boolean show, boolean persist) {
        CanvasUtils.getInstance().setShowPointerWhenWriting(show, persist);
    }

    public static boolean getShowPointerWhenWriting() {
        return CanvasUtils.getInstance().getShowPointerWhenWriting();
    }

    public static void setShowPointerForeverWhenWriting(boolean use, boolean persist) {
        CanvasUtils.getInstance().setShowPointerForeverWhenWriting(use, persist);
    }

    public static boolean getShowPointerForeverWhenWriting() {
        return CanvasUtils.getInstance().getShowPointerForeverWhenWriting();
    }

    /**
     * Sets all three permissions in one CanvasUtils.transform call instead of the separate
     * movable, scalable and rotatable calls.
     */
    public static void transform(boolean movable, boolean scalable, boolean rotatable) {
        CanvasUtils.getInstance().transform(movable, scalable, rotatable);
    }

    /**
     * Indexes pageList() with pageIndex() directly, so it assumes that index is zero-based and in
     * range. An empty list or a stale index makes get throw.
     */
    public static float getScale() {
        int index = CanvasUtils.getInstance().pageIndex();
        Page page = CanvasUtils.getInstance().pageList().get(index);
        return page.getScale();
    }

    public static void moveToBalnk(float x, float y) {
        CanvasUtils.getInstance().moveToBlank(x, y);
    }

    /**
     * widthSize is passed through to CanvasUtils.getThumb, which decides how the thumbnail is
     * sized.
     */
    public static Bitmap getThumb(int widthSize) {
        return CanvasUtils.getInstance().getThumb(widthSize);
    }

    /**
     * activePage is one-based: 1 draws pageList().get(0), and with 5 pages a value of 5 draws
     * index 4. Zero, negative values or anything above pageCount() return without drawing.
     */
    public static void drawPage(int activePage, Canvas canvas) {
        if (activePage < 1 || activePage > CanvasUtils.getInstance().pageCount()) {
            return;
        }
        Page page = CanvasUtils.getInstance().pageList().get(activePage - 1);
        page.draw(canvas);
    }

    public static List<Page> pageList() {
        return CanvasUtils.getInstance().pageList();
    }
}
