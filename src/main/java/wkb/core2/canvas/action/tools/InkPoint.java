/*
 * Holds one stroke sample with its time, speed and two Bezier handles. reset collapses both
 * handles onto the point and clears velocity; findControlPoints later moves them using the
 * previous and next samples and Common.smoothingRatio.
 */
package wkb.core2.canvas.action.tools;

public class InkPoint {
	public float velocity;
	public float x;
	public float y;
	public float c1x;
	public float c1y;
	public float c2x;
	public float c2y;
	public long time;

	public InkPoint(float x, float y, long time) {
		reset(x, y, time);
	}

	public InkPoint reset(float x, float y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
		velocity = 0.0f;

		this.c1x = x;
		this.c1y = y;
		this.c2x = x;
		this.c2y = y;
		return this;
	}

	public boolean equals(float x, float y) {
		return this.x == x && this.y == y;
	}

	public float distanceTo(InkPoint point) {
		float dx = point.x - x;
		float dy = point.y - y;
		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}

	public float velocityTo(InkPoint point) {
		// The time gap is floored at 1 ms, so equal timestamps stay finite; e.g. 5 px over 10 ms
		// at density 2 gives 250.
		float distance = distanceTo(point);
		// Normalize velocity to pixels per second.
		float velocity = distance * 1000;
		// Normalize velocity to pixels / dp
		velocity = velocity / (Math.max(1L, Math.abs(point.time - time)) * Common.density);
		return velocity;
	}

	public void findControlPoints(InkPoint prevPoint, InkPoint nextPoint) {
		if (prevPoint == null && nextPoint == null) {
			return;
		}
		float r = Common.smoothingRatio;
		if (prevPoint == null) {
			c2x = x + ((nextPoint.x - x) * r / 2.0f);
			c2y = y + ((nextPoint.y - y) * r / 2.0f);

		} else if (nextPoint == null) {
			c1x = x + ((prevPoint.x - x) * r / 2.0f);
			c1y = y + ((prevPoint.y - y) * r / 2.0f);

		} else {
			// C1.
			c1x = (prevPoint.x + x) / 2.0f;
			c1y = (prevPoint.y + y) / 2.0f;

			// C2.
			c2x = (x + nextPoint.x) / 2.0f;
			c2y = (y + nextPoint.y) / 2.0f;

			// Offset control points.
			float l1 = distanceTo(prevPoint);
			float l2 = distanceTo(nextPoint);
			// For l1 = 3, l2 = 1, ratio 0.75 puts the split point three quarters of the way from
			// C1 to C2.
			float ratio = l1 / (l2 + l1);

			float m1x = c1x + ((c2x - c1x) * ratio);
			float m1y = c1y + ((c2y - c1y) * ratio);

			float dx = x - m1x;
			float dy = y - m1y;

			// Shifting by (dx, dy) lands the split point on this point; each handle then moves
			// toward it by 1 minus the smoothing ratio.
			r = 1f - r;
			c1x += ((m1x - c1x) * r) + dx;
			c1y += ((m1y - c1y) * r) + dy;
			c2x += ((m1x - c2x) * r) + dx;
			c2y += ((m1y - c2y) * r) + dy;
		}
	}
}
