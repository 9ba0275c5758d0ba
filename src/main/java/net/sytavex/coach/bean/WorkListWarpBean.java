/*
 * A list of WorkListBean rows with an int total, both read-only through getters.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class WorkListWarpBean {

    private List<WorkListBean> list;
    private int total;

    public List<WorkListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
