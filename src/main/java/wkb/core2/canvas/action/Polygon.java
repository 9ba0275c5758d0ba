/*
 * Builds a polygon from a series of touch gestures. The first press stores the start vertex,
 * dragging moves a trailing rubber-band vertex, and later presses while still drawing add a
 * vertex. Every change rebuilds the Android path from all stored vertices through drawPath and
 * refreshes the dirty rect. Releasing near the start with more than two vertices snaps the last
 * vertex onto the start, sets fill or stroke from the config and ends drawing. Any other release
 * leaves the polygon open for more presses.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import net.ixrono.utils.AxisUtils;

import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;

public class Polygon extends BaseShape {
	
    /**
     * Start vertex, kept for the closing distance test and the snap in lineEnd.
     */
    private float startTouchX, startTouchY;  //多边形的起点
    /**
     * True once a trailing vertex exists, so lineTo overwrites the last vertex instead of
     * appending; this class never clears it.
     */
    private boolean isMoving = false;

	public Polygon() {
		this.actionType = ActionType.POLYGON;
        this.superPath.setActionType(this.actionType);

        this.params.setPenColor(this.config.getPenColor(this.actionType));
        this.params.setPenWidth(this.config.getPenWidth(this.actionType));
        this.params.setPenStyle(Paint.Style.STROKE);
        this.setPaint();
	}

    /**
     * path draw
     */
	@Override
	public void moveTo(float x, float y) {
		// A press while not drawing discards earlier vertices and starts a new polygon.
		if(drawing == false){
			this.drawing = true;
			superPath.clear();
	        superPath.add(new PointF(x, y));
	        startTouchX = x;
	        startTouchY = y;
		}else{
		    // A later press appends a vertex that the following lineTo calls then move.
		    superPath.add(new PointF(x, y));
	        isMoving = true;
			if(superPath.size() >= 2){
			    drawPath();
			}
		}
	}

	@Override
	public void lineTo(float x, float y) {
        if (!isMoving) {
            superPath.add(new PointF(x, y));
            isMoving = true;
        } else {
            superPath.set(superPath.size() - 1, new PointF(x, y));
        }
        // A path needs at least two vertices before it is rebuilt.
        if(superPath.size() >= 2){
            drawPath();
        }
        this.setDirtyRect();
	}

	@Override
	public void lineEnd(float x, float y) {
	    // 终点靠近起点时闭合多边形
	    if(AxisUtils.distance(x, y, startTouchX, startTouchY) < WkbCore.INSTANCE.applyDimension(30)){
	        if(superPath.size() > 2){
	            if(this.config.getShapeFill(this.actionType)){
                    this.paint.setStyle(Paint.Style.FILL);
	                this.params.setPenStyle(Paint.Style.FILL);
	            }else{
	                this.paint.setStyle(Paint.Style.STROKE);
                    this.params.setPenStyle(Paint.Style.STROKE);
	            }
	            // The release vertex is replaced by the exact start point so the outline closes
	            // without a gap.
	            superPath.set(superPath.size() - 1, new PointF(startTouchX, startTouchY));
	            drawPath();
	            this.drawing = false;
	        }
	    }
	    this.setDirtyRect();
	}

	@Override
	public void pointsTranslate(int fType, float dx, float dy) {
	}

	@Override
	public void pointsTranslate(Matrix matrix) {
	    // Ignores the matrix and only rebuilds the path from the stored vertices.
	    this.drawPath();
	}

	@Override
	public void restitute(Matrix matrix) {
	}

	@Override
	public boolean isAvailable() {
        if(this.params.isVisible()){
            if(this.superPath.size() >= 2)
                return true;
        }
		return false;
	}

	@Override
    public JSONObject toJson(String srcDir) throws Exception {
        if(!this.isAvailable()) return null;
        this.superPath.setPenColor(this.params.getPenColor());
        this.superPath.setPenWidth(this.params.getPenWidth());
        this.superPath.setPenStyle(this.params.getPenStyle());
        return this.superPath.toJson(srcDir);
    }

    @Override
    public void parseJson(JSONObject json, String filePath, String version) throws Exception {
        this.superPath.parseJson(json, filePath, version);
        this.params.setPenColor(this.superPath.getPenColor());
        this.params.setPenWidth(this.superPath.getPenWidth());
        this.params.setPenStyle(this.superPath.getPenStyle());
        this.setPaint();
        // After the vertices and pen settings are restored, the path is rebuilt so the shape can
        // be drawn at once.
        this.drawPath();
    }

    @Override
	public BaseAction copy() {
        Polygon polygon = new Polygon();
        polygon.setSuperPath(this.superPath.copy());
        polygon.setDirtyRect(new RectF(this.rectF));
        polygon.params = this.copyParams();
        // The copy gets its own paint from the copied params before its path and border are
        // rebuilt.
        polygon.setPaint();
        polygon.drawPath();
        polygon.drawBorder();
		
		return polygon;
	}

	/**
	 * Requires at least one vertex, as it reads the first; the path is an open polyline through
	 * the vertices in order and closes only when the last vertex equals the first.
	 */
	private void drawPath() {
        path.reset();
        PointF start = superPath.get(0);
        path.moveTo(start.x, start.y);
        for (int i = 1; i < superPath.size(); i++) {
            PointF c = superPath.get(i);
            path.lineTo(c.x, c.y);
        }
        setDirtyRect();
    }
}
