/*
 * A view that paints a bitmap into a fixed 300x300 offscreen cache, optionally with a frame and
 * eight square handles, then stretches that cache to its current layout size in onDraw. initialize
 * must run before any drawing, updateUI or touch handling, because it creates the paint, cache and
 * rectangles they use. When editable, a drag that starts in the bottom-right zone resizes the view
 * as a square between 100 and 500 pixels and notifies the resize listener when the finger lifts.
 * destroy recycles the cache, after which onDraw draws nothing.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ROWTag extends View {
	/**
	 * Resizing keeps the width above this value and below five times it (500).
	 */
	private final static int BASESIZE = 100;
	private final static int TOUCHSIZE = 10;

	private Bitmap tagBitmap;
	private boolean editable;
	private boolean resizable;
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private Paint paint;
	private Rect src, dst;
	private float mLastTouchX, mLastTouchY;
	/**
	 * Zone index taken on ACTION_DOWN and kept through the following move and up events.
	 */
	private int inCorner = -1;
	public OnResizeListener onResizeListener;

	public ROWTag(Context context) {
		this(context, null);
	}

	public ROWTag(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initialize(Bitmap tagBitmap, int width, int height,
			boolean editable) {
		this.editable = editable;
		this.resizable = true;
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		this.tagBitmap = tagBitmap;

		paint = new Paint();
		paint.setColor(Color.parseColor("#10A0FA"));
		int max = 300;

		// The cache size does not depend on the view size: src spans the whole cache and dst spans
		// the view, so onDraw scales the cache to fit.
		cacheBitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		src = new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
		dst = new Rect(0, 0, width, height);
		draw(max, max, 30);
	}

	public void updateUI(int width, int height, boolean editable) {
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		dst.right = width;
		dst.bottom = height;

		// The cache is redrawn only when the editable flag changes, since the frame and handles
		// depend on it; a size change just moves dst and repaints.
		if (this.editable != editable) {
			this.editable = editable;
			draw(300, 300, 30);
		} else {
			invalidate();
		}
	}

	/**
	 * With 300, 300, 30: stroke width 10, image drawn into (33,33,267,267), frame at
	 * (15,15,285,285), and 30-pixel handles such as the top-middle one at (135,0,165,30).
	 */
	private void draw(int width, int height, int c) {
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		int stroke = c;
		paint.setStrokeWidth(stroke / 3);
		paint.setStyle(Paint.Style.STROKE);

		Rect preview = new Rect(0, 0, tagBitmap.getWidth(),
				tagBitmap.getHeight());
		Rect icon = new Rect(c + 3, c + 3, width - c - 3, height - c - 3);
		cacheCanvas.drawBitmap(tagBitmap, preview, icon, paint);
		if (editable) {
			Rect rect = new Rect(stroke / 2, stroke / 2, width - stroke / 2,
					height - stroke / 2);
			cacheCanvas.drawRect(rect, paint);

			// Handles are filled; the next draw call sets STROKE again before drawing the frame.
			paint.setStyle(Paint.Style.FILL);
			rect = new Rect(0, 0, c, c);
			cacheCanvas.drawRect(rect, paint);
			rect = new Rect(width / 2 - stroke / 2, 0, width / 2 + stroke / 2,
					stroke);
			cacheCanvas.drawRect(rect, paint);
			rect = new Rect(width - c, 0, width, c);
			cacheCanvas.drawRect(rect, paint);

			rect = new Rect(0, height / 2 - stroke / 2, stroke, height / 2
					+ stroke / 2);
			cacheCanvas.drawRect(rect, paint);
			rect = new Rect(width - c, height / 2 - stroke / 2, width, height
					/ 2 + stroke / 2);
			cacheCanvas.drawRect(rect, paint);

			rect = new Rect(0, height - c, c, height);
			cacheCanvas.drawRect(rect, paint);
			rect = new Rect(width - c, height - c, width, height);
			cacheCanvas.drawRect(rect, paint);
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, src, dst, paint);
		}
	}

	public void destroy() {
		cacheBitmap.recycle();
		cacheBitmap = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false here lets the parent receive the touch.
		if (!editable || !resizable) {
			return false;
		}

		final float x = e.getX(0);
		final float y = e.getY(0);

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = x;
			mLastTouchY = y;
			inCorner = inCorner(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = x - mLastTouchX;
			final float dy = y - mLastTouchY;

			moveTo(dx, dy);
			mLastTouchX = x;
			mLastTouchY = y;

			break;
		case MotionEvent.ACTION_UP:
			// The listener fires only for drags that started in the bottom-right zone.
			if (null != onResizeListener && inCorner == 2) {
				onResizeListener.onResize();
			}
			break;
		}

		// If ACTION_DOWN is not consumed, Android sends no later move or up events of that gesture
		// to this view, so only bottom-right drags reach moveTo.
		if (inCorner == 2) {
			return true;
		}
		return false;
	}

	private void moveTo(float dx, float dy) {
		LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) getLayoutParams();

		// Only the horizontal drag counts, and the height copies the width, so the view stays
		// square: width 200 with dx 15 gives 215x215.
		float fx = mlp.width, fy = mlp.height;
		if (inCorner == 2) {
			fx += dx;
			fy = fx;
		}

		// The limit is tested on the new width, so a step that would cross it is dropped entirely:
		// width 110 with dx -15 gives 95 and the size stays 110.
		if (fx <= BASESIZE && dx < 0) {
			return;
		}

		if (fx >= BASESIZE * 5 && dx > 0) {
			return;
		}

		// Casting drops the fractional part of the drag.
		int tx = (int) fx;
		int ty = (int) fy;

		mlp.width = tx;
		mlp.height = ty;
		setLayoutParams(mlp);
		// dst follows the new size so onDraw stretches the cache to it.
		dst.right = tx;
		dst.bottom = ty;
	}

	// 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none
	private int inCorner(float x, float y) {
		LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) getLayoutParams();
		float width = mlp.width;
		float height = mlp.height;

		// Zones are one eighth of the width, but at least 42 pixels: width 400 gives 50, width 200
		// gives 42.
		float rate = width / 8f;

		float minRate = 42f;
		if (rate < minRate) {
			rate = minRate;
		}

		if (x < rate && y < rate) {
			return 0;
		}

		if (width - x < rate && y < rate) {
			return 1;
		}

		if (width - x < rate && height - y < rate) {
			return 2;
		}

		if (x < rate && height - y < rate) {
			return 3;
		}

		return -1;
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	public interface OnResizeListener {
		public void onResize();
	}
}
