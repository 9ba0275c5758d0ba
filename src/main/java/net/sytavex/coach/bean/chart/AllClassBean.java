/*
 * Holds one class name, readable only through its getter.
 */
package net.sytavex.coach.bean.chart;

public class AllClassBean {

    private String classname;

    public String getClassname() {
        return classname;
    }
}
