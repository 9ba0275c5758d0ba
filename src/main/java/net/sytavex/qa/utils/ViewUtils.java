/*
 * Sets a view's layout size, either to a square that splits the screen width or to given
 * dimensions.
 */
package net.sytavex.qa.utils;

import android.view.View;
import android.view.ViewGroup;

import com.luojilab.component.basiclib.utils.util.ScreenUtils;

public class ViewUtils {

    public static View resizeViewByDivide(View view, int marLeft, int marRight, int sum) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Integer division: width 1080, margins 20 and 20, sum 4 gives (1080 - 42) / 4 = 259. A
        // sum of 0 throws.
        float size = (ScreenUtils.getScreenWidth() - (marLeft + marRight + 2)) / sum;
        lp.height = lp.width = (int)size;
        view.setLayoutParams(lp);
        return view;
    }

    public static View resizeViewByDivide(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        return view;
    }
}
