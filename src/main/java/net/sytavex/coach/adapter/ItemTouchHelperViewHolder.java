package net.sytavex.coach.adapter;

/**
 * Callbacks a view holder implements for when dragging starts and ends.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * item被选中
     */
    void onItemSelected();

    /**
     * 手指松开，移动结束
     */
    void onItemClear();
}
