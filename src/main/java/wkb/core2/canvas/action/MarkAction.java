/*
 * Records a mark of a given type against another action's id, the only type defined being
 * deletion. It draws nothing: it always reports itself available, writes no JSON, parses nothing,
 * returns null from copy and ignores every gesture and transform hook, so only its type and target
 * id carry information.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

import wkb.core2.export.ActionType;

public class MarkAction extends BaseAction {

    // 删除标记
    public static final int MARK_TYPE_DELETE = 1;

    private int markType;

    /**
     * Id of the action the mark refers to, as passed to the constructor.
     */
    private String markActionId;

    public MarkAction(int markType, String id) {
        actionType = ActionType.MARK;
        this.markType = markType;
        this.markActionId = id;
    }

    public int getMarkType() {
        return markType;
    }

    public String getMarkActionId() {
        return markActionId;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public JSONObject toJson(String workspaceUrl) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject, String workspaceUrl, String version) throws Exception {

    }

    @Override
    public BaseAction copy() {
        return null;
    }

    @Override
    public void moveTo(float x, float y) {

    }

    @Override
    public void lineTo(float x, float y) {

    }


    @Override
    public void lineEnd(float x, float y) {

    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
