/*
 * Converts a widget between its JSON form and WidgetParams. The constructor used decides which
 * method has data, and the other method returns null. Bounds are stored as four separate numbers,
 * the page index under page, and an optional virtual rectangle as a four-element array.
 */
package wkb.core2.project;

import android.graphics.RectF;

import net.calritix.widgets.WidgetParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Widget {
    private JSONObject jsonObject;
    private WidgetParams params;
    public Widget(JSONObject jsonObject) {
        this.jsonObject=jsonObject;
    }
    public Widget(WidgetParams params) {
        this.params=params;
    }
    /**
     * left, top, right, bottom, page and type are required, and a missing one throws
     * JSONException. page is read as a double and cast, so 2.9 becomes page 2. tagid takes the
     * same "type" value, and fromWebview is always true for a widget read here.
     */
    public WidgetParams toParams() throws JSONException{
        if (jsonObject == null) {
            return null;
        }
        WidgetParams widgetParams = new WidgetParams();
        widgetParams.left = (float) jsonObject.getDouble("left");
        widgetParams.top = (float) jsonObject.getDouble("top");
        widgetParams.right = (float) jsonObject.getDouble("right");
        widgetParams.bottom = (float) jsonObject.getDouble("bottom");
        widgetParams.pageIndex = (int) jsonObject.getDouble("page");
        widgetParams.type = jsonObject.getString("type");
        widgetParams.tagid = jsonObject.getString("type");
        widgetParams.fromWebview = true;

        // The array order is left, top, right, bottom. getInt drops fractions, so values that
        // toJson wrote as floats come back truncated.
        if (jsonObject.has("virtualRectF")) {
            widgetParams.virtualRectF = new RectF();
            JSONArray jsonArray = jsonObject.getJSONArray("virtualRectF");
            widgetParams.virtualRectF.left = jsonArray.getInt(0);
            widgetParams.virtualRectF.top = jsonArray.getInt(1);
            widgetParams.virtualRectF.right = jsonArray.getInt(2);
            widgetParams.virtualRectF.bottom = jsonArray.getInt(3);
        }

        if (jsonObject.has("articleId")) {
            widgetParams.articleId = jsonObject.getString("articleId");
        }

        if (jsonObject.has("articleState")) {
            widgetParams.articleState = jsonObject.getString("articleState");
        }
        return widgetParams;
    }
    /**
     * tagid and fromWebview are not written, so a widget written here and read back gets tagid
     * equal to type and fromWebview true. virtualRectF, articleId and articleState are written
     * only when non-null, which matches the has checks in toParams.
     */
    public JSONObject toJson() throws JSONException{
        if (params == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", params.type);
        jsonObject.put("left", params.left);
        jsonObject.put("top", params.top);
        jsonObject.put("right", params.right);
        jsonObject.put("bottom", params.bottom);
        jsonObject.put("page", params.pageIndex);

        if (params.virtualRectF != null) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(params.virtualRectF.left);
            jsonArray.put(params.virtualRectF.top);
            jsonArray.put(params.virtualRectF.right);
            jsonArray.put(params.virtualRectF.bottom);
            jsonObject.put("virtualRectF", jsonArray);
        }
        if(params.articleId!=null){
            jsonObject.put("articleId",params.articleId);
        }
        if(params.articleState!=null){
            jsonObject.put("articleState",params.articleState);
        }
        return jsonObject;
    }
}
