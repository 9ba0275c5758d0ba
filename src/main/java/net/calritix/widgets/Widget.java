/*
 * Base class for the floating widget views: a FrameLayout placed inside its parent by left and top
 * margins taken from a WidgetParams rectangle. Subclasses implement initialize, cleverLayout and
 * endSignal. translate maps the rectangle through a Matrix and hands the updated params to
 * cleverLayout, and setLayout turns params into layout parameters. Playback and close requests go
 * to the host through OnStateChangeListener, and getPalySource returns a cached audio file or a
 * download URL for an item.
 */
package net.calritix.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import net.ixrono.utils.HttpUtil;
import net.ixrono.utils.Md5Utils;

public abstract class Widget extends FrameLayout {

    public static final String ANTHOLOGY_ORIGINAL = "0";
    public static final String ANTHOLOGY_TRANSLATION = "1";

    public static final String PINYIN = "widget-pinyin";
    public static final String PHONETIC = "widget-phonetic";
    public static final String PLANET = "widget-planet";
    public static final String PERIODIC = "widget-periodic";
    public static final String ANTHOLOGY = "widget-anthology";

    public static final String TAG = "WIDGET-TAG";

    /**
     * Format pattern for cache files: the %s is filled with an MD5 name, giving one file per
     * source.
     */
    public static final String cachePath = Environment.getExternalStorageDirectory() + File.separator
            + "junheng" + File.separator + "wkb" + File.separator + "cache" + File.separator + "%s.db";

    /**
     * Callbacks to the host: play receives either a local cache path or a remote URL, and close
     * receives a widget type constant.
     */
    public interface OnStateChangeListener {
        public void play(String src);

        public void pause();

        public void setBackgroundResoure(int type);

        public void close(String type);
    }

    public WidgetParams params;

    public OnStateChangeListener onStateChangeListener;

    public Widget(Context context) {
        this(context, null);
    }

    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void initialize(WidgetParams p);

    public abstract void endSignal();

    public void translate(Matrix m) {

        // The corners (left, top) and (right, bottom) are mapped as two points. For example, a
        // scale-by-2 matrix turns 10, 20, 110, 220 into 20, 40, 220, 440. params must already be
        // set.
        float[] src = new float[] {
        		params.left, params.top, params.right, params.bottom
        };
        float[] dst = new float[src.length];
        m.mapPoints(dst, src);

        params.left = dst[0];
        params.top = dst[1];
        params.right = dst[2];
        params.bottom = dst[3];

        cleverLayout(params);
    }

    public abstract void cleverLayout(WidgetParams p);

    protected void setLayout(WidgetParams p) {

        this.params = p;

        // The size comes from the rectangle and is truncated to int; for example, left 10.7 and
        // right 110.2 give a width of 99.
        int width = (int) (p.right - p.left);
        int height = (int) (p.bottom - p.top);

        if (p.fullscreen) {
            // Fullscreen uses the parent's current size, so the view must already be attached to a
            // View parent that has been laid out, or the size comes out as 0.
            View parent = (View) getParent();
            width = parent.getWidth();
            height = parent.getHeight();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // this.params is the WidgetParams field, which the local params shadows; the margins are
        // its truncated left and top.
        params.leftMargin = (int) this.params.left;
        params.topMargin = (int) this.params.top;
        setLayoutParams(params);
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {

        this.onStateChangeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The super result is ignored and true is returned, so this view consumes every touch
        // sequence and keeps receiving the moves that follow ACTION_DOWN.
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d("######", "action move");
        }

        return true;
    }

    public String getPalySource(String type, String baseUrl, String id) {

        // The cache name is the MD5 of type plus id, so the same id under different types gets
        // separate files.
        String fileName = Md5Utils.getMD5(type + id);
        String cacheFile = String.format(cachePath, fileName);

        if (new File(cacheFile).exists()) {
            return cacheFile;
        }

        // baseUrl needs one %s for the id, and the random number makes each request URL distinct.
        // The download is written to cacheFile while the URL itself is returned for immediate use;
        // once the file exists, later calls return its path instead.
        String url = String.format(baseUrl, id) + Math.random();

        HttpUtil hu = new HttpUtil();
        hu.getSource(url, cacheFile);

        return url;
    }
}
