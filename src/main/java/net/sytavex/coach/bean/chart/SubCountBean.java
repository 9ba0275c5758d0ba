/*
 * Holds one class's clsid, name, and its submission, correct and total counts as strings, for the
 * subCount list of RateStatisticsBean.
 */
package net.sytavex.coach.bean.chart;

public class SubCountBean {

    /**
     * clsid : 1822
     * classname : 高一华侨班
     * subCount : 5
     * correctCount : 6
     * allCount : 20
     */

    private String clsid;
    private String classname;
    /**
     * The sample values 5, 6 and 20 show that correctCount can exceed subCount, so code deriving a
     * rate must not assume one bounds the other. Parse each value with a guard for null or empty
     * text.
     */
    private String subCount;
    private String correctCount;
    private String allCount;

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

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }
}
