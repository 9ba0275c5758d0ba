/*
 * Wraps a list of ClassListBean so it can be passed around as one object. The constructor and
 * setter store the list reference they are given, without copying it.
 */
package net.sytavex.coach.bean;

import java.util.List;

import net.sytavex.coach.bean.classservice.ClassListBean;

public class ClassListBeansEvent {
    public List<ClassListBean> getClassListBeans() {
        return classListBeans;
    }

    public void setClassListBeans(List<ClassListBean> classListBeans) {
        this.classListBeans = classListBeans;
    }

    private List<ClassListBean> classListBeans;

    public ClassListBeansEvent(List<ClassListBean> classListBeans) {
        this.classListBeans = classListBeans;
    }


}
