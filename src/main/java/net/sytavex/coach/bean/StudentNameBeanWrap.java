/*
 * Wraps a StudentNameBean with counts and class and group ratios. It implements MultiItemEntity so
 * a multi-type list adapter can choose each row's layout from its type.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StudentNameBeanWrap implements MultiItemEntity {
    private String count;//作业总数
    private String sumCount;//已点评数
    private StudentNameBean studentNameBean;
    private int type;
    /**
     * Both ratios are stored as supplied Strings; nothing here computes them from count or
     * sumCount.
     */
    private String classScoreRatio; //班级正确率
    private String groupScoreRatio;//小组正确率

    /**
     * Returns the same type field as getType, so setType decides which view type the adapter uses;
     * an unset type is 0.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StudentNameBean getStudentNameBean() {
        return studentNameBean;
    }

    public void setStudentNameBean(StudentNameBean studentNameBean) {
        this.studentNameBean = studentNameBean;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }

    public String getClassScoreRatio() {
        return classScoreRatio;
    }

    public void setClassScoreRatio(String classScoreRatio) {
        this.classScoreRatio = classScoreRatio;
    }

    public String getGroupScoreRatio() {
        return groupScoreRatio;
    }

    public void setGroupScoreRatio(String groupScoreRatio) {
        this.groupScoreRatio = groupScoreRatio;
    }
}
