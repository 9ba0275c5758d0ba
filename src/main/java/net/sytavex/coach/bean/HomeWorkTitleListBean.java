/*
 * Pairs a template id with its title for a title list.
 */
package net.sytavex.coach.bean;

public class HomeWorkTitleListBean {

    private String htid;
    private String title;

    public String getHtid() {
        return htid;
    }

    public String getTitle() {
        return title;
    }
}
