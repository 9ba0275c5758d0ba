/*
 * Base for the temp beans: carries an int item view type, 0 until set.
 */
package net.sytavex.coach.bean.temp;

public class BaseTempBean {

    private int itemViewType;

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }
}
