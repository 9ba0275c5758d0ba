/*
 * An eraser action with no behaviour of its own: every drawing, transform and JSON hook is empty,
 * isAvailable always returns true, and toJson and copy return null.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

/**
 * 橡皮擦
 */
public class Eraser extends BaseLine {

    @Override
    public void moveTo(float x, float y) {

    }

    @Override
    public void lineTo(float touchX, float touchY) {

    }

    @Override
    public void lineEnd(float touchX, float touchY) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {

    }

    @Override
    public void pointsTranslate(int index, float x, float y) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public JSONObject toJson(String srcDir) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject object, String filePath, String version) throws Exception {

    }

    @Override
    public BaseAction copy() {
        // Returns null here rather than a new Eraser.
        return null;
    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
