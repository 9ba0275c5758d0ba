/*
 * Holds one page's drawing steps as an ordered list of actions, with a cursor, actionIndex, that
 * marks the last step shown. preStep and nextStep move the cursor to undo and redo, and draw
 * paints only the entries up to it. Adding an action after undoing first cuts off the undone tail
 * through refreshActionList. A per-type counter is kept in step with every add and removal. Touch
 * gestures go to a PageTouchUtils, and each matrix it returns is pushed to every action. Separate
 * lists hold video, audio, tag and widget parameters, and some of them merge in project-supplied
 * items when read.
 */
package wkb.core2.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagParams;
import net.calritix.widgets.WidgetParams;

import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.Compass;
import wkb.core2.canvas.action.MarkAction;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Protractor;
import wkb.core2.canvas.action.Ruler;
import wkb.core2.canvas.action.VernierCaliper;
import wkb.core2.canvas.action.tools.ActionCount;
import wkb.core2.export.ActionType;
import wkb.core2.project.Project;

/**
 * 盛放绘制元素
 */
public class Page {
    /**
     * Owns the page's pan, zoom and rotate state; clear replaces it with a fresh instance.
     */
    private PageTouchUtils pageUtils = new PageTouchUtils();

    /**
     * Drawing steps in order; entries after actionIndex are undone steps kept for redo. Some paths
     * reassign this field instead of clearing it, so a list obtained earlier from getActionList
     * can stop being the live one.
     */
    private List<BaseAction> actions = new ArrayList<>();
    /**
     * Number of actions per action type, read by actionSize(int); every path that adds to or
     * removes from actions must adjust it too.
     */
    private ActionCount actionCount = new ActionCount();
    /**
     * Copy-on-write lists can be iterated while other code adds or removes entries without a
     * ConcurrentModificationException.
     */
    private final List<MP4PlayerParams> uimp4Params = new CopyOnWriteArrayList<>();
    private final List<MP3PlayerParams> uimp3Params = new CopyOnWriteArrayList<>();
    private final List<VVTagParams> vvTagParams = new CopyOnWriteArrayList<>();

    private final List<WidgetParams> widgetParams = new CopyOnWriteArrayList<>();

    private int pdfIndex; //pdf坐标（如是pdf）
    /**
     * Index of the last shown step: -1 means nothing is shown, and actions.size() - 1 means every
     * step is shown.
     */
    private int actionIndex = -1;

    /**
     * 上一步
     */
    public void preStep () {
        // Already at the start, so there is nothing to undo.
        if (actionIndex == -1) {
            return;
        }

        try {
            // Undoing a step deselects it and hides its image; if the step is a mark that hid
            // another action, that action becomes visible again, which reverses what nextStep
            // does.
            getAction(actionIndex).params().setSelected(false);
            getAction(actionIndex).hideImage();
            if (getAction(actionIndex).getActionType() == ActionType.MARK) {
                BaseAction action = getActionById(((MarkAction) getAction(actionIndex)).getMarkActionId());
                if (action != null) {
                    action.params().setVisible(true);
                }
            }
            // The cursor moves back only after the side effects succeed; an exception leaves it
            // unchanged and is only printed.
            actionIndex--;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下一步
     */
    public void nextStep () {
        // Already at the last step, so there is nothing to redo.
        if (actionIndex == actions.size() - 1) {
            return;
        }

        // Example: with 3 actions and actionIndex 0, the cursor becomes 1 and action 1 shows its
        // image again.
        actionIndex++;
        if (actionIndex > -1) {
            getAction(actionIndex).showImage();
        }

        // Redoing a mark hides the action it refers to once more.
        if (getAction(actionIndex).getActionType() == ActionType.MARK) {
            BaseAction action = getActionById(((MarkAction) getAction(actionIndex)).getMarkActionId());
            if (action != null) {
                action.params().setVisible(false);
            }
        }
    }

    /**
     * Appends a new step and makes it the current one, ignoring an action whose id is already
     * present or that reports itself unavailable. Example: with 5 actions and actionIndex 2, the
     * list is first cut to 3 entries, then grows to 4, and actionIndex becomes 3.
     */
    public void addAction(BaseAction action) {
        // 判断是否存在此action
        if (getActionById(action.getActionId()) != null) {
            return;
        }

        // 自定义控制是否将此action加入到Action列表中（橡皮擦）
        if (!action.isAvailable()) {
            return;
        }

        // Without this trim, setting actionIndex to the end below would bring the undone steps
        // back into view.
        refreshActionList();
        actions.add(action);
        actionIndex = actions.size() - 1;
        actionCount.incrementAndGet(action.getActionType());
    }

    /**
     * 在参考对象前插入
     * @param action    待插入对象
     * @param index     参考对象
     */
    public void insertBefore(BaseAction action, BaseAction index) {
        // 判断是否存在此action
        if (getActionById(action.getActionId()) != null) {
            return;
        }

        // 自定义控制是否将此action加入到Action列表中（橡皮擦）
        if (!action.isAvailable()) {
            return;
        }

        refreshActionList();
        // indexOf runs on the trimmed list, so the reference action must be among the kept steps;
        // when it is absent, indexOf returns -1 and add throws IndexOutOfBoundsException.
        // Afterwards every step is marked as shown.
        actions.add(actions.indexOf(index), action);
        actionIndex = actions.size() - 1;
        actionCount.incrementAndGet(action.getActionType());
    }

    /**
     * Returns null for an index past the end instead of throwing.
     */
    public BaseAction getAction(int index) {
        if (actions == null || index > actions.size() - 1) {
            return null;
        }

        return actions.get(index);
    }

    /**
     * Linear search that returns the first action with a matching id, or null when none matches;
     * equals is called on each action's id, so the ids must not be null.
     */
    public BaseAction getActionById(String actionId) {
        BaseAction targetAction = null;
        for (BaseAction action : actions) {
            if (action.getActionId().equals(actionId)) {
                targetAction = action;
                break;
            }
        }

        return targetAction;
    }

    /**
     * Returns the live list, not a copy; trimming undone steps or clearing the page replaces it
     * with a new list.
     */
    public List<BaseAction> getActionList() {
        return actions;
    }

    public int actionSize() {
        return actions.size();
    }

    /**
     * Reads the count for one type from the counter instead of scanning the list.
     */
    public int actionSize(int actionType) {
        return actionCount.get(actionType);
    }

    /**
     * Hides an action as an undoable step: the action becomes invisible and a MarkAction carrying
     * its id is appended, so preStep on that mark shows the action again.
     */
    public void hideAction(BaseAction action) {
        refreshActionList();
        action.params().setVisible(false);
        MarkAction markAction = new MarkAction(1, action.getActionId());
        addAction(markAction);
    }

    /**
     * Removal is not an undo step: the action leaves the list and the cursor jumps to the new last
     * entry, so every remaining step is shown.
     */
    public void deleteAction(BaseAction action) {
        if (action != null) {
            refreshActionList();
            boolean removed = actions.remove(action);
            actionIndex = actions.size() - 1;
            // The counter changes only when an entry was really removed, which keeps it equal to
            // the list's contents.
            if (removed) {
                actionCount.decrementAndGet(action.getActionType());
            }
        }
    }

    /**
     * Looks the action up by id and then works like the object overload; an unknown id does
     * nothing.
     */
    public void deleteAction(String actionId) {
        BaseAction action = getActionById(actionId);
        if (action != null) {
            refreshActionList();
            boolean removed = actions.remove(action);
            actionIndex = actions.size() - 1;
            if (removed) {
                actionCount.decrementAndGet(action.getActionType());
            }
        }
    }

    /**
     * No bounds check here; a value past the end is pulled back by the next draw call.
     */
    public void setActionIndex(int index) {
        actionIndex = index;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * Drops the undone steps after the cursor so that new input starts a fresh history. Example: 5
     * actions with actionIndex 1 become a new list holding the first 2, and actionIndex stays 1.
     */
    private void refreshActionList() {

        if (actionIndex < actions.size() - 1) {
            if (actionIndex == -1) { // 全部后退，重新创建一个list，否则线程安全问题
                // When every step was undone, both the list and the counter start empty.
                actions = new ArrayList<>();
                actionCount = new ActionCount();
            } else {
                // Counts are lowered while the old list still holds the entries being dropped, so
                // this call must come before the copy below.
                refreshActionCount();
                // A new ArrayList copies the prefix, so the kept list is not a subList view of the
                // old one.
                actions = new ArrayList<>(actions.subList(0, actionIndex + 1));
            }

            actionIndex = actions.size() - 1;
        }
    }

    // 扣除将被丢弃的（当前步之后的）action计数
    private void refreshActionCount() {
        // Example: with 5 actions and actionIndex 1, this lowers the counts for entries 2, 3 and
        // 4.
        for (int i = actionIndex + 1; i < actions.size(); i++) {
            actionCount.decrementAndGet(actions.get(i).getActionType());
        }
    }

    /**
     * 绘制
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // Draws only shown steps. clearExceptImage and clearAllLines leave actionIndex
        // untouched, so if the list shrank below it, actionIndex is pulled back to the last entry
        // here.
        for (int i = 0; i <= actionIndex; i++) {
            if (i > actions.size() - 1) {
                actionIndex = actions.size() - 1;
                break;
            }

            BaseAction action = actions.get(i);

            // Hidden actions, such as those covered by a mark, are skipped but still count toward
            // the index.
            if (!action.params().isVisible()) {
                continue;
            }

            // Pen strokes and the measuring tools use their own drawing calls; every other type
            // uses the generic draw.
            switch (action.getActionType()) {
                case ActionType.PEN_LINE:
                    ((Pen)action).pointsTranslate(canvas);
                    break;
                case ActionType.RULER:
                    ((Ruler) action).draw(canvas);
                    break;
                case ActionType.PROTRACTOR:
                    ((Protractor) action).draw(canvas);
                    break;
                case ActionType.COMPASS:
                    ((Compass) action).draw(canvas);
                    break;
                case ActionType.CALIPER:
                    ((VernierCaliper) action).draw(canvas);
                    break;
                default:
                    action.draw(canvas);
                    break;
            }
        }
    }

    /**
     * Works like draw(Canvas), except that the default branch passes the project to the action;
     * pen strokes and measuring tools are drawn the same way in both.
     */
    public void draw(Canvas canvas, Project project) {
        for (int i = 0; i <= actionIndex; i++) {
            if (i > actions.size() - 1) {
                actionIndex = actions.size() - 1;
                break;
            }

            BaseAction action = actions.get(i);

            if (!action.params().isVisible()) {
                continue;
            }

            switch (action.getActionType()) {
                case ActionType.PEN_LINE:
                    ((Pen)action).pointsTranslate(canvas);
                    break;
                case ActionType.RULER:
                    ((Ruler) action).draw(canvas);
                    break;
                case ActionType.PROTRACTOR:
                    ((Protractor) action).draw(canvas);
                    break;
                case ActionType.COMPASS:
                    ((Compass) action).draw(canvas);
                    break;
                case ActionType.CALIPER:
                    ((VernierCaliper) action).draw(canvas);
                    break;
                default:
                    action.draw(canvas, project);
                    break;
            }
        }
    }

    /***
     * 清空所有绘制
     */
    public void clear() {
        // actionIndex goes back to -1, since no steps remain.
        pageUtils = new PageTouchUtils();
        actions = new ArrayList<>();
        actionIndex = -1;
        actionCount = new ActionCount();
        // The media and widget lists are final, so they are emptied in place instead of replaced.
        uimp4Params.clear();
        uimp3Params.clear();
        vvTagParams.clear();
        widgetParams.clear();
        restoreTransParams();
    }

    /**
     * 清空除图片外所有绘制
     */
    public void clearExceptImage() {
        // Keeps only type 300001. actionIndex is left as it was.
        Iterator<BaseAction> iterator = actions.iterator();
        BaseAction action;
        while (iterator.hasNext()) {
            action = iterator.next();
            if (action.getActionType() != ActionType.IMAGE) {
                // Removing through the iterator allows deletion while walking the list, and the
                // counter is lowered for each dropped entry.
                iterator.remove();
                actionCount.decrementAndGet(action.getActionType());
            }
        }
        // Removing content also resets pan, zoom and rotation to identity.
        restoreTransParams();
    }

    /**
     * 清空所有线条（手绘）
     */
    public void clearAllLines() {
        // Removes every action whose type value is at or below ActionType.MARK_LINE, so it relies
        // on the numeric order of the type constants. Like clearExceptImage, it leaves actionIndex
        // for draw to correct.
        Iterator<BaseAction> iterator = actions.iterator();
        BaseAction action;
        while (iterator.hasNext()) {
            action = iterator.next();
            if (action.getActionType() <= ActionType.MARK_LINE) {
                iterator.remove();
                actionCount.decrementAndGet(action.getActionType());
            }
        }
        restoreTransParams();
    }

    /**
     * 界面放大、缩小、平移、修改此Page中所有action
     */
    public Matrix pageMultiTouchMove(float x1, float y1, float x2, float y2) {
        // The first call of a gesture only records finger positions and returns null, so nothing
        // is applied until the second event.
        Matrix m = pageUtils.pageMultiTouchMove(x1, y1, x2, y2);

        if (m == null) {
            return null;
        }

        // Every action in the list, including hidden and undone ones, receives the same step
        // matrix.
        for (BaseAction action : actions) {
            action.pageMultiDrag(m);
        }

        return m;
    }

    /**
     * 记录最新放大、缩放、旋转参数
     */
    public void pageMultiTouchUp() {
        // The matrix holds the whole two-finger gesture, and it is null if no gesture was in
        // progress; each action receives it once to commit the gesture.
        Matrix mCurrMultiTouchMatrix = pageUtils.pageMultiTouchUp();

        if (mCurrMultiTouchMatrix == null) {
            return;
        }

        for (BaseAction action : actions) {
            action.pageMultiDragUp(mCurrMultiTouchMatrix);
        }
    }

    /**
     * 移动
     */
    public Matrix pageTouchMove(float x, float y) {
        // Single-finger pan: as with two fingers, the first event returns null and later events
        // return the move since the previous one.
        Matrix m = pageUtils.pageTouchMove(x, y);

        if (m == null) {
            return null;
        }

        for (BaseAction action : actions) {
            action.pageDrag(m);
        }

        return m;
    }

    /**
     * 移动action
     */
    public void pageTouchUp() {
        // Returns the total of the one-finger drag, or null if no drag was in progress.
        Matrix mCurrTouchMatrix = pageUtils.pageTouchUp();

        if (mCurrTouchMatrix == null) {
            return;
        }

        for (BaseAction action : actions) {
            action.pageDragUp(mCurrTouchMatrix, false);
        }
    }

    /**
     * 恢复或关闭校准时，校准界面
     * @param matrix
     */
    public void restitute(Matrix matrix) {
        // The stored pan and zoom are cleared first; then the given matrix is applied to every
        // action as both a move and its completion in one step.
        pageUtils.restoreTransParams();

        for (BaseAction action : actions) {
            action.pageDrag(matrix);
            action.pageDragUp(matrix, false);
        }
    }

    public void movable(boolean movable) {
        pageUtils.movable(movable);
    }

    /**
     * Pinch scaling also needs scalable to be true; lock and unlock only gate it.
     */
    public void lockScale() {
        pageUtils.lockScale();
    }

    public void unlockScale() {
        pageUtils.unlockScale();
    }

    public void scalable(boolean scalable) {
        pageUtils.scalable(scalable);
    }

    /*
    @param rotatable 旋转属性
     */
    public void rotatable(boolean rotatable) {
        pageUtils.rotatable(rotatable);
    }

    /*
    @param onewaymovement 单方向移动属性
     */
    public void onewaymovement(boolean onewaymovement) {
        pageUtils.onewaymovement(onewaymovement);
    }

    public Matrix getMatrix() {
        return pageUtils.getMatrix();
    }

    public void setMatrix(Matrix matrix) {
        pageUtils.setMatrix(matrix);
    }

    public float getScale() {
        return pageUtils.getScale();
    }

    /**
     * Also rescales the pan limits inside PageTouchUtils.
     */
    public void setScale(float scale) {
        pageUtils.setScale(scale);
    }

    public float getTranslateX() {
        return pageUtils.getTranslateX();
    }

    public void setTranslateX(float translateX) {
        pageUtils.setTranslateX(translateX);
    }

    public float getTranslateY() {
        return pageUtils.getTranslateY();
    }

    public void setTranslateY(float translateY) {
        pageUtils.setTranslateY(translateY);
    }

    /**
     * 清除平移、缩放、旋转参数
     */
    private void restoreTransParams() {
        pageUtils.restoreTransParams();
    }

    public int getPdfIndex() {
        return pdfIndex;
    }

    public void setPdfIndex(int pdfIndex) {
        this.pdfIndex = pdfIndex;
    }

    /**
     * 课件视频控件集合
     */
    public List<MP4PlayerParams> getUIMP4Params() {
        // The project-supplied video is merged into the list on each read, at most once because
        // contains is checked.
        joinProjectVideo();

        return uimp4Params;
    }

    /**
     * Returns at most one entry: the first whose fromWebview matches, or an empty list.
     */
    public List<MP4PlayerParams> copyUIMP4Params(boolean fromWebview) {
        List<MP4PlayerParams> copyList = new ArrayList<>();

        for (MP4PlayerParams mp4 : uimp4Params) {
            if (mp4.fromWebview == fromWebview) {
                copyList.add(mp4);
                break;
            }
        }

        return copyList;
    }

    public void addMP4PlayerParams(List<MP4PlayerParams> uimp4Params) {
        for (MP4PlayerParams mp4 : uimp4Params) {
            this.uimp4Params.add(mp4);
        }
    }

    public void removeMP4PlayerParams(MP4PlayerParams mp4) {
        if (uimp4Params.contains(mp4)) {
            this.uimp4Params.remove(mp4);
        }
    }

    public void clearMP4PlayerParams() {
        this.uimp4Params.clear();
    }

    public int countUIMP4Params(boolean fromWebview) {
        int count = 0;
        for (MP4PlayerParams mp4 : uimp4Params) {
            if (mp4.fromWebview == fromWebview) {
                count++;
            }
        }

        return count;
    }

    /**
     * Video supplied by the project; getUIMP4Params adds it to uimp4Params when the list is read,
     * not when it is set.
     */
    private MP4PlayerParams videoFromProject;

    public void setProjectVideo(MP4PlayerParams videoFromProject) {
        this.videoFromProject = videoFromProject;
    }

    private void joinProjectVideo() {
        if (videoFromProject != null && !uimp4Params.contains(videoFromProject)) {
            uimp4Params.add(videoFromProject);
        }
    }

    /**
     * 课件音频控件集合
     */
    public List<MP3PlayerParams> getUIMP3Params() { return uimp3Params; }

    public void clearMP3PlayerParams() {
        this.uimp3Params.clear();
    }

    public void addMP3PlayerParams(List<MP3PlayerParams> uimp3Params) {
        for (MP3PlayerParams mp3 : uimp3Params) {
            this.uimp3Params.add(mp3);
        }
    }

    /**
     * 三角板集合
     */
    public List<VVTagParams> getVVTagParams() {
        // The project tags are merged in on every read.
        joinProjectVVTags();

        return vvTagParams;
    }

    /**
     * Returns the list without merging the project tags, unlike getVVTagParams.
     */
    public List<VVTagParams> getCurrentVVTagParams() {

        return vvTagParams;
    }

    /**
     * Shallow copy: a new list holding the same parameter objects, so the caller can change the
     * list without changing this page's list.
     */
    public List<VVTagParams> copyVVTagParams() {
        List<VVTagParams> copyList = new ArrayList<>();

        for (VVTagParams vvtag : vvTagParams) {
            copyList.add(vvtag);
        }

        return copyList;
    }

    public void addVVTagParams(List<VVTagParams> vvTagParams) {
        for (VVTagParams vvtag : vvTagParams) {
            this.vvTagParams.add(vvtag);
        }
    }

    public void removeVVTagParams(VVTagParams params) {
        if (vvTagParams.contains(params)) {
            this.vvTagParams.remove(params);
        }
    }

    public void clearVVTagParams() {
        this.vvTagParams.clear();
    }

    public int countVVTagParams() {
        return vvTagParams.size();
    }

    private List<VVTagParams> vvTagsFromProject;

    public void setProjectVVTags(List<VVTagParams> vvTagsFromProject) {
        this.vvTagsFromProject = vvTagsFromProject;
    }

    /**
     * Skips null entries and entries already present, so repeated reads do not duplicate project
     * tags.
     */
    private void joinProjectVVTags() {
        if (vvTagsFromProject == null) {
            return;
        }

        for (VVTagParams vvt : vvTagsFromProject) {
            if (vvt != null && !vvTagParams.contains(vvt)) {
                vvTagParams.add(vvt);
            }
        }
    }

    /**
     * 作业控件集合
     */
    public List<WidgetParams> getWidgetParams() {
        // The project widgets are merged in on every read.
        joinProjectWidget();

        return widgetParams;
    }

    /**
     * Returns the list without merging the project widgets.
     */
    public List<WidgetParams> getCurrentWidgetParams() {
        return widgetParams;
    }

    /**
     * Returns at most one entry: the first whose fromWebview matches, or an empty list.
     */
    public List<WidgetParams> copyWidgetParams(boolean fromWebview) {
        List<WidgetParams> copyList = new ArrayList<>();

        for (WidgetParams widget : widgetParams) {
            if (widget.fromWebview == fromWebview) {
                copyList.add(widget);
                break;
            }
        }

        return copyList;
    }

    public void addWidgetParams(List<WidgetParams> widgetParams) {
        for (WidgetParams widget : widgetParams) {
            this.widgetParams.add(widget);
        }
    }

    public void removeWidgetParams(WidgetParams params) {
        if (widgetParams.contains(params)) {
            this.widgetParams.remove(params);
        }
    }

    public void clearWidgetParamss() {
        this.widgetParams.clear();
    }

    public int countWidgetParams(boolean fromWebview) {
        int count = 0;
        for (WidgetParams widget : widgetParams) {
            if (widget.fromWebview == fromWebview) {
                count++;
            }
        }

        return count;
    }

    private List<WidgetParams> widgetFromProject;

    public void setProjectWidget(List<WidgetParams> widgetFromProject) {
        this.widgetFromProject = widgetFromProject;
    }

    /**
     * Skips null entries and entries already present, so repeated reads add each project widget
     * only once.
     */
    private void joinProjectWidget() {
        if (this.widgetFromProject == null) {
            return;
        }

        for (WidgetParams vvt : widgetFromProject) {
            if (vvt != null && !widgetParams.contains(vvt)) {
                widgetParams.add(vvt);
            }
        }
    }


}
