/*
 * Holds the unread flag as a String, so callers must interpret its text themselves.
 */
package net.sytavex.mine.bean;

public class HasNewClassReport {

    /**
     * 是否有未读
     */
    private String unread;


    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
