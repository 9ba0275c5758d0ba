/*
 * One student's detail in a group: name, sex, total score and a list of GroupDetailContentListBean
 * rows. Serializing the whole tree also needs the concrete list held in list to be Serializable.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailContentBean implements Serializable {

    private String username;
    private String sex;
    private String total_score;
    private List<GroupDetailContentListBean> list;

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getTotal_score() {
        return total_score;
    }

    public List<GroupDetailContentListBean> getList() {
        return list;
    }
}
