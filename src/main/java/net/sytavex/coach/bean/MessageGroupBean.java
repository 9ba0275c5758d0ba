/*
 * Pairs a type string with its MessagePreBean payload.
 */
package net.sytavex.coach.bean;

public class MessageGroupBean {

    private String type;
    private MessagePreBean data;

    public String getType() {
        return type;
    }

    public MessagePreBean getData() {
        return data;
    }
}
