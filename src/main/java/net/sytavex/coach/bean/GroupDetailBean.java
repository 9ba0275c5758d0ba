/*
 * Holds one group's detail: a single ratio object and a list of content entries, with plain
 * accessors. It is Serializable, so serializing it also serializes the ratio and each content
 * element.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailBean implements Serializable {

    private GroupDetailRatioBean ratio;

    public GroupDetailRatioBean getRatio() {
        return ratio;
    }

    public void setRatio(GroupDetailRatioBean ratio) {
        this.ratio = ratio;
    }

    private List<GroupDetailContentBean> content;

    public List<GroupDetailContentBean> getContent() {
        return content;
    }

    public void setContent(List<GroupDetailContentBean> content) {
        this.content = content;
    }

}
