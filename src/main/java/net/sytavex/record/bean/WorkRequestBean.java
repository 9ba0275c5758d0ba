/*
 * Mutable request body with an id, a board data string and a list of integer ids; audit_id has
 * only a getter, and the class never assigns it.
 */
package net.sytavex.record.bean;

import java.util.List;

/**
 * Body of homework_task/audit: the answer id and its board JSON.
 */
public class WorkRequestBean {
    private int id;
    private String audit_data;
    private List<Integer> audit_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAudit_data() {
        return audit_data;
    }

    public void setAudit_data(String audit_data) {
        this.audit_data = audit_data;
    }

    public List<Integer> getAudit_id() {
        return audit_id;
    }
}
