package net.sytavex.coach.view.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with children: grades under the root, classes or students under a grade.
 */
public class FilterGroup extends FilterNode {

    private final ArrayList<FilterNode> children = new ArrayList<>();
    private List<FilterNode> mHistorySelectList = new ArrayList<>();
    private boolean singleChoice;

    public void addNode(FilterNode node) {
        node.setParent(this);
        children.add(node);
    }

    /** Adds a node that starts selected. */
    public void addSelectNode(FilterNode node) {
        addNode(node);
        node.requestSelect(true);
    }

    public void remove(FilterNode node) {
        children.remove(node);
    }

    /** true gives the group's own list, false a copy that later adds and removes leave alone. */
    public List<FilterNode> getChildren(boolean own) {
        return own ? children : new ArrayList<>(children);
    }

    /** The children the group shows now (fewer while a search has narrowed it). */
    public int getSelectedChildrenCount() {
        return children.size();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    /** Nodes chosen earlier; FilterRoot.restore() selects them in the tree. */
    public void setMHistorySelectList(List<FilterNode> historySelectList) {
        mHistorySelectList = historySelectList;
    }

    List<FilterNode> getHistorySelectList() {
        return mHistorySelectList;
    }

    /** The children whose ID is among clsIds (type 1, classes) or stuIds (type 2, students). */
    public ArrayList<FilterNode> getFilterNodes(List<String> clsIds, List<String> stuIds, int type) {
        List<String> ids = type == 1 ? clsIds : stuIds;
        ArrayList<FilterNode> nodes = new ArrayList<>();
        for (FilterNode child : children) {
            if (ids != null && ids.contains(child.getID())) nodes.add(child);
        }
        return nodes;
    }

    void unselectAll() {
        requestSelect(false);
        for (FilterNode child : children) {
            if (child instanceof FilterGroup) ((FilterGroup) child).unselectAll();
            else child.requestSelect(false);
        }
    }

    void collectHistory(List<FilterNode> into) {
        into.addAll(mHistorySelectList);
        for (FilterNode child : children) {
            if (child instanceof FilterGroup) ((FilterGroup) child).collectHistory(into);
        }
    }

    void selectFrom(List<FilterNode> history) {
        for (FilterNode child : children) {
            if (child instanceof FilterGroup) ((FilterGroup) child).selectFrom(history);
            else child.requestSelect(history.contains(child));
        }
    }
}
