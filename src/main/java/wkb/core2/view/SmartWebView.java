/*
 * WebView that calls an optional listener after every draw.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SmartWebView extends WebView {

    private OnPageFinishedListener onPageFinishedListener = null;

    public SmartWebView(Context context) {
        super(context);
    }

    public SmartWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fires after each onDraw, so the listener runs on every redraw rather than once per page
        // load and must tolerate repeated calls.
        if (onPageFinishedListener != null) {
            onPageFinishedListener.onPageFinished();
        }
    }
}
