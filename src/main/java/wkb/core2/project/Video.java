/*
 * Holds a video's file name, rectangle and rotation degree, saves them to JSON, and turns them
 * into MP4PlayerParams placed on screen. toParams maps the stored rectangle through the given
 * matrix and sizes the player wrapper to the screen size reported by CanvasUtils.
 */
package wkb.core2.project;

import android.graphics.Matrix;
import android.graphics.RectF;

import net.calritix.mp4player.MP4PlayerParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;

public class Video {
    private String filename;
    private RectF rectF;
    private int degree;

    public Video(String filename, RectF rectF, int degree) {
        this.filename = filename;
        this.rectF = rectF;
        this.degree = degree;
    }

    /**
     * rect must be a four-element array in left, top, right, bottom order. getInt drops fractions,
     * so a rect saved by toJson as 10.5 reads back as 10. Without a degree key, the field stays 0.
     */
    public Video(JSONObject jsonObject) throws JSONException {
        filename = jsonObject.getString("file");
        rectF = new RectF();
        JSONArray jArray = jsonObject.getJSONArray("rect");
        rectF.left = jArray.getInt(0);
        rectF.top = jArray.getInt(1);
        rectF.right = jArray.getInt(2);
        rectF.bottom = jArray.getInt(3);

        if (jsonObject.has("degree")) {
            degree = jsonObject.getInt("degree");
        }
    }

    /**
     * The four floats are mapped as two points, top-left and bottom-right, and the size comes from
     * the mapped corners. With a matrix scaling by 2, rect (10, 20, 110, 70) gives left 20, top
     * 40, width 200 and height 100. A filename starting with http is used as given; any other is
     * appended to strPrefix.
     */
    public MP4PlayerParams toParams(String strPrefix, Matrix matrix) {
        float[] ret = new float[4];
        float[] src = new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom};
        matrix.mapPoints(ret, src);

        MP4PlayerParams params = new MP4PlayerParams();
        if (filename.startsWith("http")) {
            params.src = filename;
        } else {
            params.src = strPrefix + filename;
        }
        params.left = (int) ret[0];
        params.top = (int) ret[1];
        params.width = (int) (ret[2] - ret[0]);
        params.height = (int) (ret[3] - ret[1]);
        params.wrapperWidth = CanvasUtils.getInstance().getScreenWidth();
        params.wrapperHeight = CanvasUtils.getInstance().getScreenHeight();
        params.useSurfaceView = true;
        params.msec = 0;
        params.destroyed = false;
        params.degree = degree;
        params.fromWebview = false;
        return params;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("file", filename);
        JSONArray jArray = new JSONArray();
        jArray.put(rectF.left);
        jArray.put(rectF.top);
        jArray.put(rectF.right);
        jArray.put(rectF.bottom);
        jsonObject.put("rect", jArray);
        jsonObject.put("degree", degree);
        return jsonObject;
    }
}
