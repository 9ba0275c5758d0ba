/*
 * A system message with its type, title, content, time and a list of MessagePreExtReplaceListBean
 * entries. Every field has a setter, so instances can be built in code as well as read.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class MessageSysBean {

    private String type;
    private String title;
    private String content;
    private String createtime;
    /**
     * Each entry pairs a text with a click url.
     */
    private List<MessagePreExtReplaceListBean> replace;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<MessagePreExtReplaceListBean> getReplace() {
        return replace;
    }

    /**
     * Sets only the content; the replace entries are left as they were.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show here.
     */
    public void setReplace(List<MessagePreExtReplaceListBean> replace) {
        this.replace = replace;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
