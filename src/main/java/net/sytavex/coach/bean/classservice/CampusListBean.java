/*
 * A campus name with its list of ClassListBean classes, both read-only through getters.
 */
package net.sytavex.coach.bean.classservice;

import java.util.List;

public class CampusListBean {

    private String campus_name;
    private List<ClassListBean> list;

    public String getCampus_name() {
        return campus_name;
    }

    public List<ClassListBean> getList() {
        return list;
    }
}
