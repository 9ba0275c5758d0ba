/*
 * One entry in a message's extra data list, holding only a username.
 */
package net.sytavex.coach.bean;

public class MessagePreExtDataListBean {

    private String username;

    public String getUsername() {
        return username;
    }
}
