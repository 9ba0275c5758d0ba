/*
 * A list of TaskListBean rows with an int total, both read-only through getters.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class TaskListWarpBean {

    private List<TaskListBean> list;
    private int total;

    public List<TaskListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
