/*
 * Holds one grade's classes as a list of ClassNameBean entries, read through a getter only.
 */
package net.sytavex.coach.bean;

import com.bilibili.basicbean.event.ClassNameBean;

import java.util.List;

public class GradeInfoBean {

    private List<ClassNameBean> classinfo;

    public List<ClassNameBean> getClassinfo() {
        return classinfo;
    }
}
