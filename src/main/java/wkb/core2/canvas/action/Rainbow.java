/*
 * A shape with no points or geometry: touch and transform calls do nothing, it counts as available
 * whenever visible, and toJson and copy both return null.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

public class Rainbow extends BaseShape {


    public void moveTo(float x, float y) {

    }

    public void lineTo(float x, float y) {

    }

    public void lineEnd(float x, float y) {

    }

    public void pointsTranslate(int lastPointsIndex, float x, float y) {

    }

    public void restitute(Matrix matrix) {

    }

    public void pointsTranslate(Matrix matrix) {

    }

    public boolean isAvailable() {
        return params.isVisible();
    }

    public JSONObject toJson(String srcDir) throws Exception {
        return null;
    }

    public void parseJson(JSONObject json, String filePath, String version) throws Exception {

    }

    /**
     * Callers receive null here, not a new instance.
     */
    public BaseAction copy() {
        return null;
    }
}
