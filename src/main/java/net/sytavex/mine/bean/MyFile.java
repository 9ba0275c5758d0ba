/*
 * Abstract base for IMyFile multi-item entries; concrete subclasses must supply the item type,
 * where TYPE_RES is 0 and TYPE_LESSON is 1.
 */
package net.sytavex.mine.bean;

import com.bilibili.basicbean.homework.IMyFile;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MyFile implements IMyFile, MultiItemEntity {

    public final static int TYPE_RES = 0;
    public final static int TYPE_LESSON = 1;
}
