// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): a group whose children can be selected.
package com.baozi.treerecyclerview.item;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeSelectItemGroup<D> extends TreeItemGroup<D> {

    private final List<TreeItem> selectItems = new ArrayList<>();

    public boolean isSelect(TreeItem item) {
        return selectItems.contains(item);
    }
}
