/*
 * A new instance has type 0, the lesson row, because that is the int default; setType switches it.
 * isrecord is a String rather than a boolean, and setIsrecord is the only way to change it.
 */
package net.sytavex.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One lesson in the timetable. type 0 is a lesson row, -1 the empty-day row; isrecord "1" means
 * its scores were entered.
 */
public class CourseBean implements MultiItemEntity {

    /**
     * ttid is an int here, while ClassReportItem keeps its ttid as a String.
     */
    private int ttid;

    private int type;

    private String classname;

    private String classroom;

    private String starttime;

    private String endtime;

    private String isrecord;

    public int getTtid() {
        return ttid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIsrecord() {
        return isrecord;
    }

    public void setIsrecord(String isrecord) {
        this.isrecord = isrecord;
    }
}
