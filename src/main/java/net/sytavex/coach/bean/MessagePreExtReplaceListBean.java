/*
 * One replacement in a message: a text and the click url paired with it.
 */
package net.sytavex.coach.bean;

public class MessagePreExtReplaceListBean {

    private String text;
    private String clickurl;

    public String getText() {
        return text;
    }

    public String getClickurl() {
        return clickurl;
    }
}
