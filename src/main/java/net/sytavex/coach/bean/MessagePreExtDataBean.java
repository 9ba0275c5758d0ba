/*
 * Extra data of a message: a text and a list of MessagePreExtDataListBean entries, each holding a
 * username.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class MessagePreExtDataBean {

    private String text;
    private List<MessagePreExtDataListBean> lists;

    public String getText() {
        return text;
    }

    public List<MessagePreExtDataListBean> getLists() {
        return lists;
    }
}
