/*
 * Names a filter type and lists the FilterBean options that belong to it.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class FilterListBean {

    private String filter_type;
    private List<FilterBean> list;

    public String getFilter_type() {
        return filter_type;
    }

    public List<FilterBean> getList() {
        return list;
    }
}
