/*
 * Holds a saved filter selection: grade, subject and volume IDs as strings, a list of
 * knowledge-point options and a list of video tag IDs. The getters and setters keep the underscore
 * field names, such as getGrade_id.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class FilterCacheBean {

    /**
     * grade_id : 2
     * subject_id : 11
     * volume_id : 13
     * knowledge : [{"id":"-1","title":"不限"},{"id":"164","title":"背景"},{"id":"165","title":"概述"},{"id":"167","title":"艺术成就"},{"id":"166","title":"灌溉"},{"id":"163","title":"课文解析"}]
     * video_tag_id : ["64"]
     */

    private String grade_id;
    private String subject_id;
    private String volume_id;
    /**
     * In the sample, the entry with id "-1" is the 不限 (no restriction) option and sits in the same
     * list as real knowledge IDs, so code that filters by id must handle it.
     */
    private List<FilterKnowLedgeBean> knowledge;
    /**
     * A list even when only one tag is chosen, as in the sample ["64"]. It is null if never set.
     */
    private List<String> video_tag_id;

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public List<FilterKnowLedgeBean> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(List<FilterKnowLedgeBean> knowledge) {
        this.knowledge = knowledge;
    }

    public List<String> getVideo_tag_id() {
        return video_tag_id;
    }

    public void setVideo_tag_id(List<String> video_tag_id) {
        this.video_tag_id = video_tag_id;
    }
}
