/*
 * Creates a new widget view of the class that matches a type constant from Widget, for callers
 * that know a widget only by its type string.
 */
package net.calritix.widgets;

import android.content.Context;

import net.calritix.widgets.anthology.AnthologyView;
import net.calritix.widgets.periodic.PeriodicView;
import net.calritix.widgets.phonetic.PhoneticView;
import net.calritix.widgets.pinyin.PinyinView;
import net.calritix.widgets.planet.PlanetView;

public class WidgetFactory {

    /**
     * Returns null for an unrecognised type; a null type throws NullPointerException from the
     * string switch.
     */
    public static Widget createWidget(Context context, String type) {

        Widget widget = null;

        switch (type) {
            case Widget.ANTHOLOGY:
                widget = new AnthologyView(context);
                break;
            case Widget.PINYIN:
                widget = new PinyinView(context);
                break;
            case Widget.PHONETIC:
                widget = new PhoneticView(context);
                break;
            case Widget.PLANET:
                widget = new PlanetView(context);
                break;
            case Widget.PERIODIC:
                widget = new PeriodicView(context);
                break;
        }
        return widget;
    }
}
