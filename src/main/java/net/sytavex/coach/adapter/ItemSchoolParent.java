/*
 * Is the school group node of a two-level tree list: its children are built from the school's
 * class list, one per class, through ItemHelperFactory with this group as parent. The group row
 * binds no data of its own.
 */
package net.sytavex.coach.adapter;

import com.baozi.treerecyclerview.annotation.TreeItemType;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeSelectItemGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.SchoolBean;

/**
 * Registers this group under item type 1 for the tree library.
 */
@TreeItemType(type = 1)
public class ItemSchoolParent extends TreeSelectItemGroup<SchoolBean> {

    @Override
    protected List<TreeItem> initChild(SchoolBean schoolBean) {
        // Copies the school's classes in order; an empty class list gives a group with no
        // children.
        List<SchoolBean.ClassBean> childs = new ArrayList<>();
        for (int i = 0; i < schoolBean.getcName().size(); i++) {
            SchoolBean.ClassBean nameBean = schoolBean.getcName().get(i);
            childs.add(nameBean);
        }
        return ItemHelperFactory.createItems(childs, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_group_school_name;
    }

    /**
     * Nothing is bound; the row shows its layout as inflated.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder) {
    }

}
