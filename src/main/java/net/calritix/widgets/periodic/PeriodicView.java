/*
 * A widget that splits its area between a periodic table on the left and a detail panel on the
 * right. initialize() rebuilds both children at zero size and wires the table's selection to the
 * panel, which shows the chosen element's JSON. Real sizes are set in a posted step, after
 * setLayout has given this view its size. A second posted step then initializes the table and
 * refreshes the panel.
 */
package net.calritix.widgets.periodic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import net.calritix.widgets.Widget;
import net.calritix.widgets.WidgetParams;
import net.calritix.widgets.periodic.model.Periodic;
import net.calritix.widgets.periodic.view.PeriodicDetailView;
import net.calritix.widgets.periodic.view.PeriodicTableView;

public class PeriodicView extends Widget {

    private PeriodicTableView tableView;
    private PeriodicDetailView detailView;

    public PeriodicView(Context context) {
        this(context, null);
    }

    public PeriodicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(WidgetParams widgetParams) {
        // Clearing first means a repeated initialize replaces the two children instead of stacking
        // new ones.
        removeAllViews();

        tableView = new PeriodicTableView(getContext());
        tableView.setSelectedChangeListener(selectedChangeListener);
        // Zero size is only a placeholder; requestChildrenLayout sets the real size once this
        // view's own size is known.
        FrameLayout.LayoutParams tableLayoutParams = new FrameLayout.LayoutParams(0, 0);
        addView(tableView, tableLayoutParams);

        detailView = new PeriodicDetailView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        addView(detailView, layoutParams);

        cleverLayout(widgetParams);
    }

    /**
     * The callback uses detailView, so it only works after initialize has created the panel.
     * Errors from toJson or showDetail are printed and do not propagate.
     */
    private PeriodicTableView.SelectedChangeListener selectedChangeListener = new PeriodicTableView.SelectedChangeListener() {
        @Override
        public void onChanged(Periodic periodic) {
            try {
                detailView.showDetail(periodic.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void cleverLayout(WidgetParams widgetParams) {
        setLayout(widgetParams);
        // Posting defers sizing until setLayout has been applied, so getWidth and getHeight are
        // read after layout and not before it.
        post(new Runnable() {
            @Override
            public void run() {
                requestChildrenLayout();
            }
        });
    }

    private void requestChildrenLayout() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        FrameLayout.LayoutParams tableParams = (FrameLayout.LayoutParams) tableView.getLayoutParams();
        // With a width of 1000 the table gets 750 and the detail panel 250. Both are cut down by
        // the int cast, so a width of 1001 still gives 750 and 250.
        tableParams.width = (int) (viewWidth * 0.75f);
        tableParams.height = viewHeight;
        tableParams.gravity = Gravity.LEFT;
        tableView.setLayoutParams(tableParams);
        FrameLayout.LayoutParams detailParams = (FrameLayout.LayoutParams) detailView.getLayoutParams();
        detailParams.width = (int) (viewWidth * 0.25f);
        detailParams.height = viewHeight;
        detailParams.gravity = Gravity.RIGHT;
        detailView.setLayoutParams(detailParams);
        // A second post lets the new child sizes take effect before the children initialize
        // against them.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    tableView.initialize();
                    detailView.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void endSignal() {

    }
}
