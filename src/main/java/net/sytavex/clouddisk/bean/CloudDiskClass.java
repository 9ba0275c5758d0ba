package net.sytavex.clouddisk.bean;

/**
 * One class's cloud disk in the class list.
 */
public class CloudDiskClass {

    private int clsid;
    private String classname;

    public int getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }
}
