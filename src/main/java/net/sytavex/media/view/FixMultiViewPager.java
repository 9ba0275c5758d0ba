/*
 * A ViewPager whose touch interception catches any IllegalArgumentException thrown by the base
 * implementation. It logs the exception and returns false instead of letting it propagate out of
 * the touch dispatch.
 */
package net.sytavex.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FixMultiViewPager extends ViewPager{

    private static final String TAG = FixMultiViewPager.class.getSimpleName();

    public FixMultiViewPager(Context context) {
        super(context);
    }

    public FixMultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG,"onInterceptTouchEvent() ",e);
            e.printStackTrace();
        }
        // Reached only after a caught exception; false means the pager does not take over this
        // gesture.
        return false;
    }
}
