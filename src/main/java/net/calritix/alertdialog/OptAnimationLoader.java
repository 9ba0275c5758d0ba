/*
 * Loads a view animation from its resource id through AnimationUtils, with nothing added.
 */
package net.calritix.alertdialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
