/*
 * Common parent of cloud-disk list items, holding the type codes 10, 11 and 12 that adapters use
 * to choose row layouts.
 */
package net.sytavex.clouddisk.bean;

import com.bilibili.basicbean.homework.IMyFile;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class CloudDiskFile implements IMyFile, MultiItemEntity {
    public static final int TYPE_FOLDER = 10;
    public static final int TYPE_FILE = 11;
    public static final int TYPE_OTHER = 12;
}
