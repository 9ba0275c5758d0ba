/*
 * Wraps an editable text box as a canvas action. A TextareaView holds the text, color and size,
 * while params and the inherited rectF hold its box and transform. The touch drawing methods do
 * nothing; the box is created either with default dimensions or from an existing EditText and
 * rectangle. toJson snapshots text, box, color, size in sp and matrix into superPath. parseJson
 * restores them into the TextareaView and dirty rect, and copy makes a duplicate shifted 10 px
 * right and down.
 */
package wkb.core2.canvas.action;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.EditText;

import org.json.JSONObject;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;
import wkb.core2.util.DisplayUtil;
import wkb.core2.view.TextareaView;

public class TextAction extends BaseAction {
    private Context mContext;

    public TextAction(Context context) {
        super();
        actionType = ActionType.TEXT;
        mContext = context;
        textareaView = new TextareaView(mContext);
        textareaView.init();
        superPath.setActionType(actionType);
        params.setRotatable(false);
        params.setSelectable(true);

        // Default box size comes from dimension resources, resolved in pixels through the WkbCore
        // resources rather than the passed context.
        params.setWidth(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_width));
        params.setHeight(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_height));
    }

    public TextAction(Context context, EditText editText, RectF rectF) {
        super();
        actionType = ActionType.TEXT;
        mContext = context;
        // The EditText's current text color is written into config as the TEXT pen color before
        // the TextareaView is built from that EditText.
        config.setPenColor(ActionType.TEXT, editText.getCurrentTextColor());
        textareaView = new TextareaView(mContext);
        textareaView.init(editText);
        superPath.setActionType(actionType);
        textareaView.setDirtyRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
        params.setRotatable(false);
        params.setSelectable(true);
        params.setWidth(rectF.right - rectF.left);
        params.setHeight(rectF.bottom - rectF.top);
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
    public void pointsTranslate(Matrix matrix) {
    }

    @Override
    public void pointsTranslate(int pointIndex, float dx, float dy) {
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible();
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        if (!isAvailable()) {
            return null;
        }
        superPath.setText(getTextValue());
        superPath.setWidth(rectF.width());
        superPath.setHeight(rectF.height());
        // Position is stored as the box's top-left corner; parseJson rebuilds the box as (dx, dy,
        // dx + width, dy + height).
        superPath.setDx(rectF.left);
        superPath.setDy(rectF.top);
        superPath.setPenColor(getTextareaView().getEditText().getCurrentTextColor());//字体颜色
        // Text size is saved in sp, converted from the EditText's pixel size.
        superPath.setTextSize(DisplayUtil.px2sp(getTextareaView().getEditText().getTextSize()));
        superPath.setMatrix(params.getMatrix());
        return superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws Exception {
        // The current matrix is handed to superPath before parsing. Afterwards the parsed matrix
        // is copied back, and a failure there is only printed while loading continues.
        superPath.setMatrix(params.getMatrix());
        superPath.parseJson(jsonObject, filePath, version);
        try {
            params.setMatrix(superPath.getMatrix());
        } catch (Exception e) {
            e.printStackTrace();
        }

        config.setPenColor(ActionType.TEXT, superPath.getPenColor());
        getTextareaView().init(superPath.getText(),
                superPath.getPenColor(),
                superPath.getTextSize(),
                new RectF(superPath.getDx(),
                        superPath.getDy(),
                        superPath.getDx() + superPath.getWidth(),
                        superPath.getDy() + superPath.getHeight()));

        setDirtyRect(superPath.getDx(), superPath.getDy(), superPath.getDx() + superPath.getWidth(), superPath.getDy() + superPath.getHeight());
    }

    @Override
    public BaseAction copy() {
        TextAction textAction = new TextAction(mContext);
        // Offset applied to both axes; a box at (50, 80, 250, 180) gives a copy at (60, 90, 260,
        // 190).
        float dx = 10f;
        textAction.textareaView.setDirtyRect(rectF.left + dx, rectF.top + dx, rectF.right + dx, rectF.bottom + dx);
        textAction.rectF = new RectF(rectF.left + dx, rectF.top + dx, rectF.right + dx, rectF.bottom + dx);
        textAction.params = copyParams();
        // The source matrix is copied through its values array into a fresh Matrix and then
        // translated by the same offset, so the copy's transform is a separate object from the
        // original's.
        float[] values = new float[16];
        params.getMatrix().getValues(values);
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        matrix.postTranslate(dx, dx);
        textAction.params.setMatrix(matrix);
        textAction.setTextPxSize(getTextSize());
        textAction.setTextValue(getTextValue());
        textAction.updateRect(textAction.rectF);
        textAction.drawBorder();
        return textAction;
    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
