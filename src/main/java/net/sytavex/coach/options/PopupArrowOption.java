package net.sytavex.coach.options;

import com.bilibili.basicbean.event.ClassNameBean;

public class PopupArrowOption {

    /**
     * Told which row of a popup list was picked.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassNameBean item, int position);
    }
}
