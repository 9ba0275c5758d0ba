/*
 * Read-only class entry: an int id, a name and an int status, each with a getter.
 */
package net.sytavex.coach.bean.classservice;

public class ClassListBean {

    private int class_id;
    private String class_name;
    private int status;

    public int getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public int getStatus() {
        return status;
    }
}
