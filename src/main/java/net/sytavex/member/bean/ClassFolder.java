package net.sytavex.member.bean;

/**
 * A class the teacher sees in the member tab.
 */
public class ClassFolder {

    private int clsid;

    private String classname;

    public int getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }
}
