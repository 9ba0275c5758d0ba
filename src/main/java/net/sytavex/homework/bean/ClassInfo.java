/*
 * Read-only holder for a class id, its name and a checked flag; the shown fields have no setters.
 */
package net.sytavex.homework.bean;

/**
 * 可发布作业的班级
 */
public class ClassInfo {
    private String clsid;
    private String classname;
    private boolean checked;

    public String getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }

    public boolean checked() {
        return checked;
    }
}
