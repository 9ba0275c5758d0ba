/*
 * Parent and children are linked through the package-private setParent and the public children
 * list, so only this package can set a node's parent. Level, root and leaf are worked out from
 * those links on each call, not stored.
 */
package net.sytavex.coach.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree list: its id, parent id and name from the data, its place in the tree, and
 * its expanded and checked state.
 */
public class Node {

    private final int id;
    private final int pId;
    private final String name;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private boolean isExpand;
    private boolean isChecked;
    private boolean isHideChecked;
    /**
     * -1 until set; TreeListViewAdapter rewrites it on each refresh.
     */
    private int icon = -1;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Walks up to the root on every call, one step per ancestor; e.g. a grandchild of a root
     * returns 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /** Whether any child is checked. */
    public boolean isHaveCheck() {
        // Looks at direct children only, so a checked grandchild under an unchecked child gives
        // false.
        for (Node child : children) {
            if (child.isChecked()) return true;
        }
        return false;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean hideChecked) {
        isHideChecked = hideChecked;
    }

    /** The expand icon's drawable, -1 for none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
