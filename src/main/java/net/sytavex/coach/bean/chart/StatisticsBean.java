/*
 * Holds one question's qtid, htid and questionnum together with the per-class ClassesBean results
 * for it. TemplateCorrectBean keeps a list of these under statistics.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class StatisticsBean {

    /**
     * qtid : 4920
     * htid : 14916
     * questionnum : 1
     * classes : [{"clsid":"1","classname":"吃货班","rightNum":"1","wrongNum":"5","collectNum":"6","templateRatio":20},{"clsid":"2","classname":"高才班","rightNum":"2","wrongNum":"5","collectNum":"7","templateRatio":40}]
     */

    private String qtid;
    private String htid;
    /**
     * Text such as 1, not an index into classes.
     */
    private String questionnum;
    /**
     * Null until setClasses runs; in the sample there is one entry per class, each with its own
     * clsid.
     */
    private List<ClassesBean> classes;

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

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

}
