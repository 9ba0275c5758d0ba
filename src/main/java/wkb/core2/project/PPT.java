/*
 * Holds an integer type and a file string, and round-trips them through JSON under "type" and
 * "file". Both keys are required when reading, or getInt or getString throws JSONException.
 */
package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

public class PPT {
	private int type;
	private String file;

    public PPT(int type, String file) {
		this.type = type;
		this.file = file;
	}

	public PPT(JSONObject json) throws JSONException
	{		
		this.type = json.getInt("type");
		this.file = json.getString("file");
	}
	
	public JSONObject toJson() throws JSONException
	{
		JSONObject item = new JSONObject();
		
		item.put("type", this.type);
		item.put("file", this.file);
		
		return item;
	}

	public int getType() {
		return type;
	}

	public String getFile() {
		return file;
	}
}
