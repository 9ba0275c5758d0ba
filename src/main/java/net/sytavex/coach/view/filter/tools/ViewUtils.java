/*
 * Converts dp to pixels, rounding half up: 3dp at density 1.5 gives 5.
 */
package net.sytavex.coach.view.filter.tools;

import android.content.Context;

public class ViewUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
