// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): the item type a TreeItem class shows, matched against a data's bindField value.
package com.baozi.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeItemType {
    int type();
}
