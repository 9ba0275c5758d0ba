/*
 * Makes a view square, with a side equal to the screen width minus both paddings and 2 more,
 * divided by divide. For example, width 1080, paddings 30 and 30 and divide 4 give (1080 - 62) / 4
 * = 254 after integer division. The view must already have layout params.
 */
package net.sytavex.homework.utils;

import android.view.View;
import android.view.ViewGroup;

import com.luojilab.component.basiclib.utils.util.ScreenUtils;

public class ViewUtils {

    public static View resizeViewByDivide(View view, int padding1, int padding2, int divide) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int viewWidth = (ScreenUtils.getScreenWidth() - (padding1 + padding2 + 2)) / divide;
        layoutParams.width = viewWidth;
        layoutParams.height = viewWidth;
        view.setLayoutParams(layoutParams);
        return view;
    }
}
