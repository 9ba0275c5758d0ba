/*
 * Holds one question's statistics: qtid, htid and questionnum, total collect and right counts, and
 * a list of GroupsBean entries that each break the question down further. Besides the fields the
 * sample shows, it also holds collectNum, rightNum, classRatio and templateRatio, which stay null
 * when not set.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class TaskStatisticsBean {

    /**
     * qtid : 4927
     * htid : 14916
     * questionnum : 1
     * totalCollectNum : 8
     * totalRightNum : 5
     * groups : [{"sort":1,"questionnum":"1","rightNum":"1","collectNum":"6","classRatio":20,"classes":[{"clsid":"1","classname":"吃货班","rightNum":"1","collectNum":"6","classRatio":"20%"},{"clsid":"2","classname":"高才班","rightNum":"0","collectNum":"6","classRatio":"80%"}]},{"sort":2,"questionnum":"2","rightNum":"2","collectNum":"7","classRatio":40,"classes":[{"clsid":"1","classname":"吃货班","rightNum":"1","collectNum":"6","classRatio":"20%"},{"clsid":"2","classname":"高才班","rightNum":"1","collectNum":"6","classRatio":"60%"}]}]
     */

    private String qtid;
    private String htid;
    private String questionnum;
    /**
     * Both totals are numeric text, such as 8 collected and 5 right in the sample. Parse them
     * before doing arithmetic, and guard against a zero collect count before dividing by it.
     */
    private String totalCollectNum;
    private String totalRightNum;
    private String collectNum;
    private String rightNum;
    /**
     * A String here; in the sample the same key appears as the bare number 20 on groups and as the
     * text 20% on classes, so code parsing this field should accept either form.
     */
    private String classRatio;
    private String templateRatio;
    /**
     * In the sample, each GroupsBean carries sort, questionnum and its own classes list; this list
     * is null until setGroups runs.
     */
    private List<GroupsBean> groups;

    public String getQtid() {
        return qtid;
    }

    public void setQtid(String qtid) {
        this.qtid = qtid;
    }

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(String questionnum) {
        this.questionnum = questionnum;
    }

    public String getTotalCollectNum() {
        return totalCollectNum;
    }

    public void setTotalCollectNum(String totalCollectNum) {
        this.totalCollectNum = totalCollectNum;
    }

    public String getTotalRightNum() {
        return totalRightNum;
    }

    public void setTotalRightNum(String totalRightNum) {
        this.totalRightNum = totalRightNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public String getClassRatio() {
        return classRatio;
    }

    public void setClassRatio(String classRatio) {
        this.classRatio = classRatio;
    }

    public String getTemplateRatio() {
        return templateRatio;
    }

    public void setTemplateRatio(String templateRatio) {
        this.templateRatio = templateRatio;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }


}
