/*
 * Manages tag views on a canvas container for one page, each tied to a VVTagParams entry through
 * its tagid, which is also the view tag used by findViewWithTag. show keeps the caller's list and
 * builds a VVTag view per entry, assigning a UUID tagid when absent. addTag, updateTag, the close
 * button and hideAll then keep list and views in step. Touching a tag puts it alone in edit mode
 * through activateTag, and clicks go to an optional VVTagListener with a copy of the params.
 */
package wkb.core2.view;

import android.graphics.Matrix;

import java.util.List;
import java.util.UUID;

import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;

public class SuperVVTageView {

    private CanvasBaseContainer baseView;
    private int pageIndex = 0;
    /**
     * Last value passed to editable(); copied into each params whenever its view is built.
     */
    private boolean editable;


    private List<VVTagParams> currentVVTagParamsList;
    private VVTagListener vvTagListener;


    public SuperVVTageView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
        // Sets the base size shared by every VVTag to 20 dp in pixels; regulatePostion offsets by
        // the same value.
        VVTag.BASESIZE = DisplayUtil.dip2px(20.0F);
    }


    /**
     * 更换baseview
     *
     * @param newBaseView
     */
    public void updateBaseView(CanvasBaseContainer newBaseView) {
        if (baseView == null || !baseView.equals(newBaseView)) {
            baseView = newBaseView;
        }
    }

    public void show(int pageIndex, List<VVTagParams> currentVVTagParamsList) {
        this.pageIndex = pageIndex;
        this.currentVVTagParamsList = currentVVTagParamsList;

        showTags();

    }

    public String addTag(VVTagParams params) {

        // Only an object not yet listed is added, and a tagid it already has is kept; the returned
        // id is the key for later updateTag calls.
        if (!currentVVTagParamsList.contains(params)) {
            if (params.tagid == null) {
                params.tagid = UUID.randomUUID().toString();
            }
            currentVVTagParamsList.add(params);
        }
        showTags(params);
        return params.tagid;
    }


    /**
     * Only text and textColor are copied into the view's own params before redrawing; other fields
     * of the argument are ignored, and an unknown tagid does nothing.
     */
    public void updateTag(VVTagParams params) {
        VVTag update = (VVTag) baseView.findViewWithTag(params.tagid);

        if (update != null) {
            update.getParams().text = params.text;
            update.getParams().textColor = params.textColor;
            update.update();
        }
    }

    public void hideAll(boolean swiping) {

        if (currentVVTagParamsList == null) {
            return;
        }
        for (VVTagParams params : currentVVTagParamsList) {
            VVTag temp = (VVTag) baseView.findViewWithTag(params.tagid);
            if (temp != null) {
                baseView.removeView(temp);
            }
        }
        if (swiping) {
            // The same list object the caller passed to show is emptied, so the caller sees it
            // empty too.
            currentVVTagParamsList.clear();
        }
    }

    public void editable(boolean editable) {
        this.editable = editable;
        // Every listed params gets the flag, and views built later take it from the field as well.
        for (VVTagParams params : currentVVTagParamsList) {
            params.editable = editable;
        }
        if (!editable) {
            // an id no tag has, so every tag leaves edit mode
            activateTag("abcdefg1234567");
        }
    }

    /**
     * Unlike editable(false), this leaves the editable flag as it is and only switches edit mode
     * off on every view.
     */
    public void freeze() {
        activateTag("abcdefg1234567");
    }

    /**
     * 设置标签监听器
     *
     * @param vvTagListener
     */
    public void setVVTagListener(VVTagListener vvTagListener) {
        this.vvTagListener = vvTagListener;
    }

    public void translate(Matrix matrix) {
        if (currentVVTagParamsList == null) {
            return;
        }
        for (VVTagParams params : currentVVTagParamsList) {

            VVTag temp = (VVTag) baseView.findViewWithTag(params.tagid);
            temp.translate(matrix);

        }
    }

    /**
     * Only the tag with this tagid takes the animate value; all others are stopped, and an unknown
     * id stops every tag.
     */
    public void vvTagAnimate(String tagid, boolean animate) {
        for (VVTagParams params : currentVVTagParamsList) {
            VVTag temp = (VVTag) baseView.findViewWithTag(params.tagid);
            if (params.tagid.equals(tagid)) {
                temp.animate(animate);
            } else {
                temp.animate(false);
            }
        }
    }

    private void showTags() {
        for (VVTagParams params : currentVVTagParamsList) {
            if (params.tagid == null) {
                params.tagid = UUID.randomUUID().toString();
            }

            showTags(params);
        }
    }

    /**
     * The three listeners are shared fields, so every tag reports to the same handlers, told apart
     * only by the id they pass.
     */
    private void showTags(VVTagParams params) {

        params.editable = editable;
        VVTag temp = new VVTag(baseView.getContext());
        temp.initialize(params);
        temp.setTag(params.tagid);
        temp.setOnCloseClickListener(onTagCloseListener);
        temp.setOnTouchListener(onTagTouchListener);
        temp.setOnTagClickListener(onTagClickListener);
        baseView.addView(temp);
    }


    private VVTag.OnCloseClickListener onTagCloseListener = new VVTag.OnCloseClickListener() {

        @Override
        public void onCloseClick(String tagId) {
            removeTag(tagId);
        }
    };

    private VVTag.OnTouchListener onTagTouchListener = new VVTag.OnTouchListener() {

        @Override
        public void onToch(String tagId) {
            activateTag(tagId);
        }

    };

    /**
     * The listener gets a new VVTagParams holding type, tagid, target, text and textColor, so
     * reassigning its fields leaves the stored entry as it was. An unknown id is passed on as
     * null.
     */
    private VVTag.OnTagClickListener onTagClickListener = new VVTag.OnTagClickListener() {
        @Override
        public void onTagClick(String tagId, boolean clicked) {
            if (vvTagListener != null) {
                VVTagParams vvTagParams = getParams(tagId);
                if (vvTagParams != null) {
                    VVTagParams cloneParams = new VVTagParams(vvTagParams.type);
                    cloneParams.tagid = vvTagParams.tagid;
                    cloneParams.target = vvTagParams.target;
                    cloneParams.text = vvTagParams.text;
                    cloneParams.textColor = vvTagParams.textColor;
                    vvTagListener.onTagClick(cloneParams, clicked);
                } else {
                    vvTagListener.onTagClick(null, clicked);
                }

            }
        }
    };

    private void removeTag(String tagId) {
        // removeParams is null when no entry has this id, and onClose then receives null.
        VVTagParams removeParams = getParams(tagId);
        currentVVTagParamsList.remove(removeParams);
        VVTag temp = (VVTag) baseView.findViewWithTag(tagId);
        if (temp != null) {

            baseView.removeView(temp);
        }
        if (vvTagListener != null) {
            vvTagListener.onClose(removeParams);
        }
    }

    /**
     * Returns the last entry with this id, since the loop does not stop at a match, or null.
     */
    private VVTagParams getParams(String tagId) {
        VVTagParams resParams = null;
        for (VVTagParams params : currentVVTagParamsList) {
            if (params.tagid.equals(tagId)) {
                resParams = params;
            }
        }
        return resParams;
    }


    /**
     * Exactly the matching view gets edit mode on and every other listed view gets it off.
     */
    private void activateTag(String tagId) {

        for (VVTagParams params : currentVVTagParamsList) {
            VVTag temp = (VVTag) baseView.findViewWithTag(params.tagid);
            if (params.tagid.equals(tagId)) {
                temp.editmodel(true);
            } else {
                temp.editmodel(false);
            }
        }
    }

    /**
     * 调整坐标
     *
     * @param type
     * @param posX
     * @param posY
     */
    public float[] regulatePostion(int type, float posX, float posY) {
        float[] position = new float[2];
        float size = VVTag.BASESIZE;
        // Right and wrong marks shift left by one base size and up by 2.5 base sizes: with size 40
        // px, (100, 200) becomes (60, 100). Other types keep the point.
        switch (type) {
            case ActionType.VVTAG_RIGHT:
            case ActionType.VVTAG_WRONG:
                posX -= size;
                posY -= size * 2.5F;
                break;

            default:
                break;
        }
        position[0] = posX;
        position[1] = posY;
        return position;
    }

    public int getVVType(int type) {
        int vvtype = ActionType.VVTAG_RIGHT;
        // WRONG, AUDIO, VIDEO and TEXT pass through; any other value, RIGHT included, yields
        // VVTAG_RIGHT.
        switch (type) {

            case ActionType.VVTAG_WRONG:

                vvtype = ActionType.VVTAG_WRONG;
                break;
            case ActionType.VVTAG_AUDIO:
                vvtype = ActionType.VVTAG_AUDIO;
                break;
            case ActionType.VVTAG_VIDEO:
                vvtype = ActionType.VVTAG_VIDEO;
                break;
            case ActionType.VVTAG_TEXT:
                vvtype = ActionType.VVTAG_TEXT;
                break;

            default:
                break;
        }
        return vvtype;
    }
}
