/*
 * Read-only holder for one item's title, publish time, score, time, description and publish flag,
 * all kept as strings, plus a ClassNameBean class list and a SubmitListBean list.
 */
package net.sytavex.coach.bean;

import com.bilibili.basicbean.event.ClassNameBean;

import java.util.List;

public class TempBean {

    private String title;
    private String publishtime;
    private String score;
    private String time;
    private String description;
    /**
     * Stored as text rather than a boolean, so the getter returns whatever string was set.
     */
    private String ispublish;
    private List<ClassNameBean> classinfo;
    private List<SubmitListBean> lists;

    public String getTitle() {
        return title;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getIspublish() {
        return ispublish;
    }

    public List<ClassNameBean> getClassinfo() {
        return classinfo;
    }

    public List<SubmitListBean> getLists() {
        return lists;
    }
}
