package net.sytavex.coach.view.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The top of a filter tree; the FilterTreeView showing it is told when the whole tree changes.
 */
public class FilterRoot extends FilterGroup {

    private FilterTreeView view;

    void setView(FilterTreeView view) {
        this.view = view;
    }

    /** Clears every selection; refresh redraws the view showing this tree. */
    public void resetFilterTree(boolean refresh) {
        unselectAll();
        if (refresh && view != null) view.refresh();
    }

    /** Selects in every group the leaves found in any group's history list, and redraws. */
    public void restore() {
        List<FilterNode> history = new ArrayList<>();
        collectHistory(history);
        selectFrom(history);
        if (view != null) view.refresh();
    }
}
