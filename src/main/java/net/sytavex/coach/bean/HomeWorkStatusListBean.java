/*
 * Status of one homework item by id, with its status and source as strings; getters only.
 */
package net.sytavex.coach.bean;

public class HomeWorkStatusListBean {

    private String id;
    private String status;
    private String source;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }
}
