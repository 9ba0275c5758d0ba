/*
 * Pairs two lists that are read together: subjects with their knowledge entries as SubjectBean,
 * and class records as ClassInfoListBean, under the underscore key names the sample shows.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class SubjectClassListBean {

    /**
     * total_subject : [{"subid":"17","subname":"英语","knowledge":[{"kid":"5a44799cdb0ed91e7b3f98b4","ksid":null,"knowledge_name":"Welcome promise!","knowledge_ext":""}]}]
     * class_info : [{"grades_id":"75","grades_name":"七年级五班","sup_grades_id":"374","sup_grades_name":"2016级1班","grades_type":"2","is_class":"Y"}]
     */

    private List<SubjectBean> total_subject;
    /**
     * Like total_subject, this list starts as null and stays null until its setter runs, so
     * callers must check it before iterating.
     */
    private List<ClassInfoListBean> class_info;

    public List<SubjectBean> getTotal_subject() {
        return total_subject;
    }

    public void setTotal_subject(List<SubjectBean> total_subject) {
        this.total_subject = total_subject;
    }

    public List<ClassInfoListBean> getClass_info() {
        return class_info;
    }

    public void setClass_info(List<ClassInfoListBean> class_info) {
        this.class_info = class_info;
    }

}
