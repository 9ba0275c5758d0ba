// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): makes the TreeItem of each data through the data class's TreeDataType (iClass), under a parent group.
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {

    @SuppressWarnings("unchecked")
    public static List<TreeItem> createItems(List<?> list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        for (Object data : list) {
            try {
                TreeItem item = data.getClass().getAnnotation(TreeDataType.class).iClass().getDeclaredConstructor().newInstance();
                item.setParentItem(parent);
                item.setData(data);
                items.add(item);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return items;
    }
}
