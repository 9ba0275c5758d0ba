/*
 * Holds two ratio values, one for the group and one for the classes, as strings; Serializable so
 * it can be written whole.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;

public class GroupDetailRatioBean implements Serializable {

    private String group;
    private String classes;

    public String getGroup() {
        return group;
    }

    public String getClasses() {
        return classes;
    }
}
