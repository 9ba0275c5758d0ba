/*
 * Holds one page background and converts it to and from JSON, writing only the value that matches
 * its type.
 */
package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page background: type 1 is a colour ("#AARRGGBB"), type 2 an image file name in the project's
 * image directory.
 */
public class Background {
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_IMAGE = 2;

    private int type = TYPE_COLOR;
    private String color = "#FFFFFFFF";
    private String file;

    public Background() {
    }

    /**
     * Any type other than TYPE_IMAGE stores value as the colour; otherwise the colour keeps its
     * white default and file stays null.
     */
    public Background(int type, String value) {
        this.type = type;
        if (type == TYPE_IMAGE) {
            this.file = value;
        } else {
            this.color = value;
        }
    }

    /**
     * type is required, so a missing key throws JSONException. A missing colour falls back to
     * white because field initialisers run before this body, and a missing file gives null.
     */
    public Background(JSONObject json) throws JSONException {
        this.type = json.getInt("type");
        this.color = json.optString("color", color);
        this.file = json.optString("file", null);
    }

    /**
     * Only the value of the current type is written, so an image background read back from this
     * JSON gets the white default colour.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("type", this.type);
        if (type == TYPE_IMAGE) {
            item.put("file", this.file);
        } else {
            item.put("color", this.color);
        }
        return item;
    }

    public int getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getFile() {
        return file;
    }
}
