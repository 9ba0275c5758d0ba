/*
 * Video counterpart of HomeWorkLibraryList: a HomeworkVideoLibraryBean list with an int total.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class HomeWorkVideoLibraryList {

    private List<HomeworkVideoLibraryBean> list;
    private int total;

    public List<HomeworkVideoLibraryBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
