/*
 * Holds one class's right, wrong and collect counts plus a templateRatio, all as strings.
 * StatisticsBean keeps a list of these under classes.
 */
package net.sytavex.coach.bean.chart;

public class ClassesBean {

    /**
     * clsid : 1
     * classname : 吃货班
     * rightNum : 1
     * wrongNum : 5
     * collectNum : 6
     * templateRatio :20%
     */

    private String clsid;
    private String classname;
    /**
     * In the sample, rightNum 1 plus wrongNum 5 equals collectNum 6, but nothing here enforces
     * that sum.
     */
    private String rightNum;
    private String wrongNum;
    private String collectNum;
    /**
     * The sample shows text with a percent sign, so strip the sign before parsing the value as a
     * number.
     */
    private String templateRatio;

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public String getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(String wrongNum) {
        this.wrongNum = wrongNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getTemplateRatio() {
        return templateRatio;
    }

    public void setTemplateRatio(String templateRatio) {
        this.templateRatio = templateRatio;
    }
}
