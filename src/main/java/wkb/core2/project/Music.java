/*
 * Pairs a file reference with a title and round-trips both through JSON under the "file" and
 * "title" keys. Reading requires both keys; getString throws JSONException if either is missing.
 */
package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

public class Music {
    private String file;
    private String title;

    public Music(String file, String title) {
        this.file = file;
        this.title = title;
    }

    public Music(JSONObject json) throws JSONException {
        this.file = json.getString("file");
        this.title = json.getString("title");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("title", this.title);
        item.put("file", this.file);

        return item;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }
}
