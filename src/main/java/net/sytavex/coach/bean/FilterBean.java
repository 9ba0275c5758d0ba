/*
 * One filter option, an id and a name; getItemName returns the item_name field.
 */
package net.sytavex.coach.bean;

public class FilterBean {

    private String id;
    private String item_name;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return item_name;
    }
}
