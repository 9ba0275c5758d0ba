// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): one row of the tree: its data, layout, binding and parent group.
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;

public abstract class TreeItem<D> {

    protected D data;
    private TreeItemGroup parentItem;

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }
}
