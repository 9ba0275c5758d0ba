/*
 * One page of library entries: the HomeworkLibraryBean list plus an int total that is kept apart
 * from the list's own size.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class HomeWorkLibraryList {

    private List<HomeworkLibraryBean> list;
    private int total;

    public List<HomeworkLibraryBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
