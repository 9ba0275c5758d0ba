/*
 * A message preview with its type, title, content, time and read flag, plus an ext object of type
 * MessagePreExtBean for extra data. All fields are read-only here.
 */
package net.sytavex.coach.bean;

public class MessagePreBean {

    private String type;
    private String title;
    private String content;
    private String createtime;
    private String isread;
    private MessagePreExtBean ext;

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

    public String getIsread() {
        return isread;
    }

    public MessagePreExtBean getExt() {
        return ext;
    }
}
