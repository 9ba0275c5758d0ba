/*
 * Chainable holder of three package-visible fields read by EasyGuideLayer: the layout resource to
 * inflate, a highlight callback given a canvas, rectangle and paint, and an attach callback given
 * the inflated view and a Controller that dismisses the layer.
 */
package net.sytavex.record.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * One page of an EasyGuideLayer: the layout it shows and its callbacks.
 */
public class GuideItem {
    /**
     * Set it with setLayout before EasyGuideLayer.show inflates it.
     */
    int layoutRes;
    Function3<Canvas, RectF, Paint, Unit> onDrawHighLightCallback;
    Function2<View, EasyGuideLayer.Controller, Unit> onViewAttachedListener;

    public static GuideItem newInstance() {
        return new GuideItem();
    }

    public GuideItem setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuideItem setOnDrawHighLightCallback(Function3<Canvas, RectF, Paint, Unit> callback) {
        this.onDrawHighLightCallback = callback;
        return this;
    }

    public GuideItem setOnViewAttachedListener(Function2<View, EasyGuideLayer.Controller, Unit> listener) {
        this.onViewAttachedListener = listener;
        return this;
    }
}
