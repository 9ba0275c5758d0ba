package net.sytavex.coach.adapter;

/**
 * Callbacks an adapter implements so drags and swipes update its data.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);//数据交换

    void onItemDismiss(int position);//数据删除
}
