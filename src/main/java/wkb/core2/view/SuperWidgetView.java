/*
 * Hosts widget views on a canvas container for one page, at most one at a time, because addWidget
 * only adds to an empty list. Each widget is made by WidgetFactory from its params type, found
 * again by its tagid view tag, and carries the fixed id R.id.tag_widget that the background
 * callback uses to find it. Widget play and pause requests go through widgetListener to the global
 * UIMP3Player, and a stop reported by that player ends every widget's signal through pauseAll.
 * show must run before addWidget or removal.
 */
package wkb.core2.view;

import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.List;

import net.calritix.mp3player.UIMP3Player;
import net.calritix.widgets.Widget;
import net.calritix.widgets.WidgetFactory;
import net.calritix.widgets.WidgetListener;
import net.calritix.widgets.WidgetParams;

import wkb.core2.R;
import wkb.core2.export.Wkb;

/**
 * 组件管理
 *
 */
public class SuperWidgetView {


    private CanvasBaseContainer baseView;
    private int pageIndex = 0;
    private List<WidgetParams> currentWidgetParamsList;
    private WidgetListener widgetListener;


    public SuperWidgetView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
        Wkb.getUIMP3Player().setSuperMediaListener(new UIMP3Player.SuperMediaListener() {
            @Override
            public void onStop(String src) {
                pauseAll();
            }
        });


        // Routes widget audio to the global player: play starts src in the background, and pause
        // pauses that player.
        widgetListener = new WidgetListener() {

            @Override
            public void play(String src) {
                Wkb.getUIMP3Player().playInBackground(src);
            }

            @Override
            public void pause() {
                Wkb.getUIMP3Player().pause();
            }
        };
    }

    /**
     * 更换baseview
     *
     * @param newBaseView
     */
    public void updateBaseView(CanvasBaseContainer newBaseView) {
        if (baseView == null || !baseView.equals(newBaseView)) {
            baseView = newBaseView;
        }
    }

    /**
     * 是否可以添加组件
     */
    public boolean addable() {

        // A null list (before show) and any list holding an entry both give false; adding needs an
        // existing empty list.
        if (currentWidgetParamsList != null && currentWidgetParamsList.size() == 0) {
            return true;
        }
        return false;
    }

    public void show(int pageIndex, List<WidgetParams> currentWidgetParamsList) {
        this.pageIndex = pageIndex;
        this.currentWidgetParamsList = currentWidgetParamsList;
        showWidgets();
    }

    public String addWidget(WidgetParams params) {

        if (!addable()) {
            return null;
        }
        // No tagid is assigned here, so the caller's tagid is what later lookups and the return
        // value use.
        if (!currentWidgetParamsList.contains(params)) {
            currentWidgetParamsList.add(params);
        }
        showWidget(params);
        return params.tagid;
    }

    public void hideAll(boolean swiping) {

        if (currentWidgetParamsList == null) {
            return;
        }
        for (WidgetParams params : currentWidgetParamsList) {
            Widget temp = (Widget) baseView.findViewWithTag(params.tagid);
            if (temp != null) {

                // Each widget gets endSignal before it leaves the container.
                temp.endSignal();
                baseView.removeView(temp);
            }
        }
        if (swiping) {
            currentWidgetParamsList.clear();
        }
    }

    public void translate(Matrix matrix) {
        if (currentWidgetParamsList == null) {
            return;
        }
        for (WidgetParams params : currentWidgetParamsList) {

            Widget temp = (Widget) baseView.findViewWithTag(params.tagid);
            if (temp != null) {
                temp.translate(matrix);
            }
        }
    }

    public void resize(int width, int height) {

        if (currentWidgetParamsList == null) {
            return;
        }
        for (WidgetParams params : currentWidgetParamsList) {
            // Only fullscreen widgets change. Their params become (0, 0) to (width, height), and
            // the view gets a width by height layout at zero margins, so resize(1920, 1080) sets
            // right 1920 and bottom 1080. Other widgets keep their bounds.
            if (params.fullscreen) {

                final Widget temp = (Widget) baseView.findViewWithTag(params.tagid);
                if (temp != null) {
                    params.left = 0;
                    params.top = 0;
                    params.right = width;
                    params.bottom = height;

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                            (width, height);
                    layoutParams.leftMargin = (int) params.left;
                    layoutParams.topMargin = (int) params.top;

                    temp.setLayoutParams(layoutParams);

                }

            }
        }
    }

    private void showWidgets() {

        for (WidgetParams params : currentWidgetParamsList) {
            // Stamps the current page on each params before its view is built.
            params.pageIndex = pageIndex;
            showWidget(params);
        }
    }

    private void showWidget(WidgetParams params) {

        Widget temp = WidgetFactory.createWidget(baseView.getContext(), params.type);
        temp.setOnStateChangeListener(onStateChangeListener);
        temp.setTag(params.tagid);
        temp.setId(R.id.tag_widget);
        // Index 0 makes the widget the first child, so every other view in the container draws
        // over it.
        baseView.addView(temp, 0);
        temp.initialize(params);


    }


    private Widget.OnStateChangeListener onStateChangeListener = new Widget.OnStateChangeListener() {

        @Override
        public void close(String tag) {
            removeWidget(tag);
        }

        @Override
        public void setBackgroundResoure(int type) {
            // Looked up by the shared id rather than by tag, so the first view with
            // R.id.tag_widget found in the container is the one changed.
            Widget widget = (Widget) baseView.findViewById(R.id.tag_widget);
            if (widget == null) {
                return;
            }

            // Types 1 to 12 pick the drawable named "acttheme" plus the number, 201 picks
            // "widget201", and any other value gives a white background.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    widget.setBackgroundResource(getResId("acttheme"
                            + type, R.drawable.class));
                    break;
                }
                case 201: {
                    widget.setBackgroundResource(getResId("widget"
                            + type, R.drawable.class));
                    break;
                }

                default:
                    widget.setBackgroundColor(Color.WHITE);
                    break;
            }
        }

        @Override
        public void play(String src) {
            if (widgetListener != null) {
                widgetListener.play(src);
            }
        }

        @Override
        public void pause() {
            if (widgetListener != null) {
                widgetListener.pause();
            }

        }


    };


    /**
     * If no entry has this tag, the list is left as it is and only a matching view, if any, is
     * detached.
     */
    private void removeWidget(String tag) {

        WidgetParams removeParams = getParams(tag);
        currentWidgetParamsList.remove(removeParams);
        Widget temp = (Widget) baseView.findViewWithTag(tag);
        if (temp != null) {
            baseView.removeView(temp);
        }
    }


    /**
     * 暂停所有
     */
    private void pauseAll() {

        if (currentWidgetParamsList == null) {
            return;
        }

        for (WidgetParams params : currentWidgetParamsList) {
            Widget temp = (Widget) baseView.findViewWithTag(params.tagid);
            if (temp != null) {
                temp.endSignal();
            }
        }
    }

    private WidgetParams getParams(String tag) {

        WidgetParams removeParams = null;
        // Returns the last entry with this tag, since the loop does not stop at a match, or null.
        for (WidgetParams params : currentWidgetParamsList) {
            if (params.tagid.equals(tag)) {
                removeParams = params;
            }
        }
        return removeParams;
    }

    /**
     * Reads the static int field named variableName from c by reflection, so getResId("acttheme3",
     * R.drawable.class) gives that drawable's id. Any failure, such as no such field, prints the
     * trace and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
