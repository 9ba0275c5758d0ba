/*
 * Turns the data list into Node objects by reflection, links them by id and pId, and lists the
 * roots and their subtrees depth-first in mAllNodes. mNodes is the visible part of mAllNodes. It
 * is rebuilt by refreshVisible after each expand change or updateView, and it is what the ListView
 * draws through getCount, getItem and getView. Subclasses only inflate each row in getConvertView;
 * this class indents the row by level and wires its CheckBox.
 */
package net.sytavex.coach.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import net.sytavex.coach.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a tree built from data whose fields carry TreeNodeId, TreeNodePid and
 * TreeNodeLabel. A row tap expands or collapses its node; the row's CheckBox checks the node with
 * its children, and a parent is checked while all its children are.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Every node in depth-first order, fixed after construction; mNodes is filtered from it, so it
     * keeps the same order.
     */
    private final List<Node> mAllNodes = new ArrayList<>();
    private final List<Node> mNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        /** nodes: every checked node after the change. */
        void onCheckChange(Node node, int position, List<Node> nodes);
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = new ArrayList<>();
        for (T data : datas) nodes.add(toNode(data));
        // Roots first, each followed by its subtree; a node's parent is the node whose id is its pId.
        for (Node node : nodes) {
            for (Node other : nodes) {
                // The first other node with a matching id becomes the parent; a pId that matches
                // no id leaves the node a root.
                if (other != node && other.getId() == node.getpId()) {
                    node.setParent(other);
                    other.getChildren().add(node);
                    break;
                }
            }
        }
        for (Node node : nodes) {
            // Only roots start a walk, so a node that no root reaches is left out of mAllNodes.
            if (node.isRoot()) addTree(node, defaultExpandLevel);
        }
        updateView(isHide);
        mTree.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes mNodes, the visible rows, not mAllNodes.
            Node node = mNodes.get(position);
            if (!node.isLeaf()) {
                node.setExpand(!node.isExpand());
                refreshVisible();
            }
            if (onTreeNodeClickListener != null) onTreeNodeClickListener.onClick(node, position);
        });
    }

    private Node toNode(T data) throws IllegalAccessException {
        // -1 and null stay as they are when the class lacks the annotated field.
        int id = -1, pId = -1;
        String name = null;
        // Only fields declared by the data's own class are read, not inherited ones; getInt throws
        // IllegalArgumentException for a field it cannot widen to int, and a non-String label
        // throws ClassCastException.
        for (Field field : data.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(TreeNodeId.class)) id = field.getInt(data);
            else if (field.isAnnotationPresent(TreeNodePid.class)) pId = field.getInt(data);
            else if (field.isAnnotationPresent(TreeNodeLabel.class)) name = (String) field.get(data);
        }
        return new Node(id, pId, name);
    }

    private void addTree(Node node, int expandLevel) {
        mAllNodes.add(node);
        // A node is expanded when its level is below the limit; e.g. with defaultExpandLevel 1,
        // roots (level 0) open and their children (level 1) stay closed, so two levels show.
        node.setExpand(node.getLevel() < expandLevel);
        for (Node child : node.getChildren()) addTree(child, expandLevel);
    }

    public List<Node> getmAllNodes() {
        return mAllNodes;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    /** Hides or shows every row's CheckBox and redraws. */
    public void updateView(boolean isHide) {
        for (Node node : mAllNodes) node.setHideChecked(isHide);
        refreshVisible();
    }

    private void refreshVisible() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            boolean visible = true;
            // A node shows only when every ancestor is expanded; a collapsed grandparent hides it
            // even if its parent is open.
            for (Node p = node.getParent(); p != null; p = p.getParent()) visible &= p.isExpand();
            if (visible) mNodes.add(node);
            // Icons are reset for all nodes, visible or not, so they match the expand state when a
            // node appears.
            node.setIcon(node.isLeaf() ? -1 : node.isExpand() ? R.drawable.coach_tree_expanded : R.drawable.coach_tree_collapsed);
        }
        notifyDataSetChanged();
    }

    private void setChecked(Node node, boolean checked) {
        node.setChecked(checked);
        // Recurses through the whole subtree, so unchecking a parent unchecks every descendant.
        for (Node child : node.getChildren()) setChecked(child, checked);
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Indents 30 px per level and keeps the other paddings; e.g. a level-2 row gets a left
        // padding of 60.
        convertView.setPadding(node.getLevel() * 30, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        CheckBox checkBox = findCheckBox(convertView);
        if (checkBox != null) {
            // Drops the old listener before setting the state, because a recycled view still
            // carries the previous row's listener and would fire it for the wrong node.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(node.isChecked());
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                setChecked(node, isChecked);
                // Each ancestor is checked only while all its children are; e.g. unchecking one of
                // three children unchecks its parent, and that parent's parent too.
                for (Node p = node.getParent(); p != null; p = p.getParent()) {
                    boolean all = true;
                    for (Node child : p.getChildren()) all &= child.isChecked();
                    p.setChecked(all);
                }
                List<Node> checked = new ArrayList<>();
                for (Node n : mAllNodes) {
                    if (n.isChecked()) checked.add(n);
                }
                if (onTreeNodeClickListener != null) onTreeNodeClickListener.onCheckChange(node, position, checked);
                notifyDataSetChanged();
            });
        }
        return convertView;
    }

    private static CheckBox findCheckBox(View view) {
        // Depth-first search: the first CheckBox found is used, and null means the row has none.
        if (view instanceof CheckBox) return (CheckBox) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (box != null) return box;
            }
        }
        return null;
    }

    /**
     * Returns the row's view, which must not be null, because getView sets its padding right away.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
