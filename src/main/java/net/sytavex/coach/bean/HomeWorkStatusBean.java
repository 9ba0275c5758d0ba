/*
 * Holds a class name, a student name and a list of status entries. It is Serializable, so each
 * element of the list is serialized along with it.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkStatusBean implements Serializable {

    private String class_name;

    private String student_name;

    private List<HomeWorkStatusListBean> list;

    /**
     * Accessor names differ from the fields: Username reads and writes student_name, and Classname
     * reads and writes class_name.
     */
    public String getUsername() {
        return student_name;
    }

    public void setUsername(String student_name) {
        this.student_name = student_name;
    }

    public String getClassname() {
        return class_name;
    }

    public void setClassname(String class_name) {
        this.class_name = class_name;
    }

    public List<HomeWorkStatusListBean> getList() {
        return list;
    }

    public void setList(List<HomeWorkStatusListBean> list) {
        this.list = list;
    }
}
