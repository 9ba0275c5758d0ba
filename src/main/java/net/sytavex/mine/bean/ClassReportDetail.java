package net.sytavex.mine.bean;

import java.util.List;

/**
 * One class report: the lesson, its average scores and one row per student.
 */
public class ClassReportDetail {

    private String classname;

    private String starttime;

    private String endtime;

    private String avginscore;//平均课内分

    private String avgoutscore;//平均课外分

    private List<ClassReportDetailItem> list;

    public String getClassname() {
        return classname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAvginscore() {
        return avginscore;
    }

    public String getAvgoutscore() {
        return avgoutscore;
    }

    public List<ClassReportDetailItem> getList() {
        return list;
    }
}
