/*
 * Wraps a list of GradeInfoBean entries, each of which holds that grade's class names.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class ClassInfoBean {

    private List<GradeInfoBean> classinfo;

    public List<GradeInfoBean> getClassinfo() {
        return classinfo;
    }
}
