// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): ties a data class to the TreeItem class that shows it (iClass), or names the field holding its item type (bindField).
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {
    Class<? extends TreeItem> iClass() default TreeItem.class;

    String bindField() default "";
}
