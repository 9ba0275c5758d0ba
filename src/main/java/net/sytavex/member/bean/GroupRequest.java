package net.sytavex.member.bean;

import java.util.List;

/**
 * Body of the create and edit group requests: create sends clsid, edit sends groupid.
 */
public class GroupRequest {

    private int clsid;

    private int groupid;

    private String groupname;

    private List<Integer> userids;

    private String logo;

    public void setClsid(int clsid) {
        this.clsid = clsid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setUserids(List<Integer> userids) {
        this.userids = userids;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
