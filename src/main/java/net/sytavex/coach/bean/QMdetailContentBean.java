/*
 * One content item of a task detail, with its resource type, number, source fields, score, times
 * and a list of QMdetailContentListBean sub-items. Its view type comes from setItemType and is
 * read by a multi-item adapter through getItemType; every data field is read-only.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QMdetailContentBean implements MultiItemEntity {

    private String resource_type;
    private String number;
    private String source;
    private String source_id;
    private String source_from;
    private String score;
    private String time;
    private String video_time;
    /**
     * Sub-items are also multi-item entries, each carrying its own type.
     */
    private List<QMdetailContentListBean> list;
    private int type;

    public void setItemType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getNumber() {
        return number;
    }

    public String getSource() {
        return source;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getSource_from() {
        return source_from;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getVideo_time() {
        return video_time;
    }

    public List<QMdetailContentListBean> getList() {
        return list;
    }
}
