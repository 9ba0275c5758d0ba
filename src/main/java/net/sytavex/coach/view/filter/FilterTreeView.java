/*
 * mColumns holds the chain of open groups, root first, and refresh rebuilds one ListView per entry
 * across a horizontal row. A tap on a group stores its column index in mClickedColumn and passes
 * the tap to the listener. If the listener then calls openSubTree(position), the chain is cut
 * after that column and the tapped group is appended. Leaf taps go straight to the listener, and
 * this view never changes selection itself.
 */
package net.sytavex.coach.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a filter tree as side-by-side columns: the root's children first, then the children of the
 * group opened in each column. Each column is styled by the TreeViewConfig its group carries as tag.
 */
public class FilterTreeView extends LinearLayout {

    public interface OnItemClickListener {
        void onLeafItemClick(FilterTreeView parent, View view, FilterGroup parentNode, FilterNode node, int position);

        void onGroupItemClick(FilterTreeView parent, View view, FilterGroup parentGroup, FilterGroup clickGroup, int position);
    }

    /**
     * mPadding is doubled on the left of each row, mIsRoot picks a light grey column background
     * instead of white, and mWidthWeight is the column's share of the row.
     */
    public static class TreeViewConfig {
        public int mDividerColor = Color.TRANSPARENT;
        public int mPadding;
        public int mItemMinHeight;
        public boolean mIsRoot;
        public float mWidthWeight = 1f;
    }

    private static final int SELECTED = Color.parseColor("#0090FF");
    private final List<FilterGroup> mColumns = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * openSubTree reads this once and resets it to 0, so a call that no group tap preceded works
     * from the root column.
     */
    private int mClickedColumn;

    public FilterTreeView(Context context) {
        this(context, null);
    }

    public FilterTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Shows the tree from its root and opens its first group. */
    public void setFilterGroup(FilterRoot root) {
        root.setView(this);
        mColumns.clear();
        mColumns.add(root);
        mClickedColumn = 0;
        // Position 0 of column 0 opens the root's first child when it is a group, so two columns
        // show at once.
        openSubTree(0);
    }

    /**
     * Opens the group at position among the children of the column last clicked (the root's when
     * called by code), closing the columns after it.
     */
    public void openSubTree(int position) {
        if (mColumns.isEmpty()) return;
        // Columns after this one are dropped first: with three open and a tap in column 0, columns
        // 1 and 2 go before the new group is added.
        int column = mClickedColumn;
        mClickedColumn = 0;
        while (mColumns.size() > column + 1) mColumns.remove(mColumns.size() - 1);
        List<FilterNode> children = mColumns.get(column).getChildren(true);
        // A leaf or an out-of-range position only trims the chain, leaving the tapped column last.
        if (position >= 0 && position < children.size() && children.get(position) instanceof FilterGroup) {
            mColumns.add((FilterGroup) children.get(position));
        }
        refresh();
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < mColumns.size(); i++) addView(column(i));
    }

    private View column(final int index) {
        final FilterGroup group = mColumns.get(index);
        // A group without a TreeViewConfig tag gets transparent dividers, no padding and weight 1.
        final TreeViewConfig config = group.getTag() instanceof TreeViewConfig ? (TreeViewConfig) group.getTag() : new TreeViewConfig();
        final List<FilterNode> children = group.getChildren(true);
        ListView list = new ListView(getContext());
        list.setDivider(new ColorDrawable(config.mDividerColor));
        list.setDividerHeight(1);
        list.setBackgroundColor(config.mIsRoot ? Color.parseColor("#F5F5F5") : Color.WHITE);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return children.size();
            }

            @Override
            public Object getItem(int position) {
                return children.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FilterNode node = children.get(position);
                TextView text = new TextView(getContext());
                text.setPadding(config.mPadding * 2, config.mPadding, config.mPadding, config.mPadding);
                text.setMinHeight(config.mItemMinHeight);
                text.setGravity(android.view.Gravity.CENTER_VERTICAL);
                String sub = node.isLeaf() && node.getSubInfo() != null ? "\n" + node.getSubInfo() : "";
                text.setText(node.getDisplayName() + sub);
                // This compares by identity: the row is marked open when the next column shows
                // this very group.
                boolean open = index + 1 < mColumns.size() && mColumns.get(index + 1) == node;
                text.setTextColor(node.isSelected() || open ? SELECTED : Color.parseColor("#333333"));
                if (open) text.setBackgroundColor(Color.WHITE);
                return text;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // With no listener set, taps do nothing, and groups do not open.
            if (mListener == null) return;
            FilterNode node = children.get(position);
            if (node instanceof FilterGroup) {
                // Set before the callback so that an openSubTree call made inside it starts from
                // this column.
                mClickedColumn = index;
                mListener.onGroupItemClick(this, view, group, (FilterGroup) node, position);
            } else {
                mListener.onLeafItemClick(this, view, group, node, position);
            }
        });
        // Width 0 with a weight splits the row by mWidthWeight; weights 1 and 2 give the second
        // column two thirds.
        list.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, config.mWidthWeight));
        return list;
    }
}
