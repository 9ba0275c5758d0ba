/*
 * One answer in a task's homework detail: id, resource, status and audit data, all strings read
 * through getters only.
 */
package net.sytavex.coach.bean;

public class TaskHomeWorkDetailAnswer {

    private String id;
    private String resource;
    private String status;
    private String audit_data;

    public String getId() {
        return id;
    }

    public String getResource() {
        return resource;
    }

    public String getStatus() {
        return status;
    }

    public String getAudit_data() {
        return audit_data;
    }
}
