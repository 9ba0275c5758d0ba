/*
 * A named group with its list of UsersBean members, both read-only through getters.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class GroupsBean {

    private String groupname;
    private List<UsersBean> users;

    public String getGroupname() {
        return groupname;
    }

    public List<UsersBean> getUsers() {
        return users;
    }
}
