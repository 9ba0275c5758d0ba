// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): a row with child rows, made from its data by initChild.
package com.baozi.treerecyclerview.item;

import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> child;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChild(data);
    }

    protected abstract List<TreeItem> initChild(D data);

    public List<TreeItem> getChild() {
        return child;
    }
}
