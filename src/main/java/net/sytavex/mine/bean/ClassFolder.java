/*
 * The name-only constructor leaves clsid and type at 0, so such entries share the type 0 layout
 * unless setType is called.
 */
package net.sytavex.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A class in the statistics class list. type picks the row layout, choose marks the picked class.
 */
public class ClassFolder implements MultiItemEntity {

    private int clsid;

    private String classname;

    private int type;

    private boolean choose;

    public ClassFolder() {
    }

    public ClassFolder(String classname) {
        this.classname = classname;
    }

    public int getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Returns the same type field that getType exposes, so adapters and callers see one value.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
