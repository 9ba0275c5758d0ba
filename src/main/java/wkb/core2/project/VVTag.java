/*
 * Converts a tag between its JSON form and VVTagParams, in the direction set by the constructor
 * used. The JSON constructor gives toParams its data and the params constructor gives toJson its
 * data. The other method returns null, because its source field stays null.
 */
package wkb.core2.project;

import net.calritix.vvview.VVTagParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VVTag {
    private JSONObject jsonObject;
    private VVTagParams params;

    public VVTag(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public VVTag(VVTagParams params) {
        this.params = params;
    }

    /**
     * Reads type, top, left, width and height with getters that throw JSONException when the key
     * is missing. target, text, textColor, textSize and scale are read only when present;
     * otherwise VVTagParams keeps its own defaults. tagid is not read, and editable and editmodel
     * are set to false whatever the JSON holds.
     */
    public VVTagParams toParams() throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        int type = jsonObject.getInt("type");
        VVTagParams params = new VVTagParams(type);
        if (jsonObject.has("target")) {
            params.target = jsonObject.getString("target");
        }
        if (jsonObject.has("text")) {
            params.text = jsonObject.getString("text");
        }
        if (jsonObject.has("textColor")) {
            params.textColor = jsonObject.getInt("textColor");
        }
        if (jsonObject.has("textSize")) {
            params.textSize = (float) jsonObject.getDouble("textSize");
        }
        if (jsonObject.has("scale")) {
            params.scale = (float) jsonObject.getDouble("scale");
        }
        params.top = (float) jsonObject.getDouble("top");
        params.left = (float) jsonObject.getDouble("left");
        params.width = (float) jsonObject.getDouble("width");
        params.height = (float) jsonObject.getDouble("height");
        params.editable = false;
        params.editmodel = false;
        return params;
    }

    /**
     * Writes every field, including tagid, editable and editmodel. With org.json, putting a null
     * target or text drops that key rather than storing null.
     */
    public JSONObject toJson() throws JSONException {
        if (params == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tagid", params.tagid);
        jsonObject.put("type", params.type);
        jsonObject.put("target", params.target);
        jsonObject.put("text", params.text);
        jsonObject.put("top", params.top);
        jsonObject.put("textColor", params.textColor);
        jsonObject.put("scale", params.scale);
        jsonObject.put("textSize", params.textSize);
        jsonObject.put("left", params.left);
        jsonObject.put("width", params.width);
        jsonObject.put("height", params.height);
        jsonObject.put("editable", params.editable);
        jsonObject.put("editmodel", params.editmodel);
        return jsonObject;
    }
}
