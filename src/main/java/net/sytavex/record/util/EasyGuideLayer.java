/*
 * Collects GuideItems, and show() adds one full-screen, clickable FrameLayout to the activity's
 * content view and inflates each item's layout into it. The Controller passed to each item's
 * attach callback removes that layer, and a tap on the layer removes it too unless that is turned
 * off. show() needs the activity's content view to exist when it is called.
 */
package net.sytavex.record.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide overlay laid over the activity's content: each item's layout is inflated into it, so its
 * views are found through the activity.
 */
public class EasyGuideLayer {
    private final Activity activity;
    private final List<GuideItem> items = new ArrayList<>();
    private boolean dismissOnClickOutside = true;

    private EasyGuideLayer(Activity activity) {
        this.activity = activity;
    }

    public static EasyGuideLayer with(Activity activity) {
        return new EasyGuideLayer(activity);
    }

    public EasyGuideLayer addItem(GuideItem item) {
        items.add(item);
        return this;
    }

    public EasyGuideLayer setDismissOnClickOutside(boolean dismissOnClickOutside) {
        this.dismissOnClickOutside = dismissOnClickOutside;
        return this;
    }

    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout layer = new FrameLayout(activity);
        // Clickable, so touches on the layer don't reach the activity's views underneath.
        layer.setClickable(true);
        final Controller controller = new Controller() {
            @Override
            public void dismiss() {
                content.removeView(layer);
            }
        };
        if (dismissOnClickOutside) {
            layer.setOnClickListener(v -> controller.dismiss());
        }
        // The layer is attached before the items are inflated, so attach callbacks receive views
        // that are already in the hierarchy.
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (GuideItem item : items) {
            // Items are inflated with attachToRoot false and then added in list order, so later
            // items draw over earlier ones.
            View view = LayoutInflater.from(activity).inflate(item.layoutRes, layer, false);
            layer.addView(view);
            if (item.onViewAttachedListener != null) {
                item.onViewAttachedListener.invoke(view, controller);
            }
        }
    }

    public interface Controller {
        void dismiss();
    }
}
