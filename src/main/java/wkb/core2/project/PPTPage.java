/*
 * Holds a page number and a rectangle for a PDF or PPT page, and round-trips them through JSON.
 * "page" is optional and defaults to 0, while "rect" is a required four-element array of left,
 * top, right and bottom.
 */
package wkb.core2.project;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPTPage {
	private int page = 0;
	private RectF rectF = null;

    public PPTPage(int page, RectF rectF) {
		this.page = page;
		this.rectF = rectF;
	}

	public PPTPage(JSONObject json) throws JSONException
	{		
		if (json.has("page"))
		{
			this.page = json.getInt("page");
		}
		this.rectF = new RectF();
		// Coordinates are read with getInt, so a fractional value written by toJson comes back
		// truncated; for example, 10.7 becomes 10.
		JSONArray rect = json.getJSONArray("rect");
		this.rectF.left = rect.getInt(0);
		this.rectF.top = rect.getInt(1);
		this.rectF.right = rect.getInt(2);
		this.rectF.bottom = rect.getInt(3);
	}
	
	public JSONObject toJson() throws JSONException
	{
		JSONObject item = new JSONObject();		
		item.put("page", this.page);
		
		JSONArray rect = new JSONArray();
		rect.put(this.rectF.left);
		rect.put(this.rectF.top);
		rect.put(this.rectF.right);
		rect.put(this.rectF.bottom);
		item.put("rect", rect);
		
		return item;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}
}
