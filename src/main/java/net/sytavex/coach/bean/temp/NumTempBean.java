/*
 * A BaseTempBean that groups other temp beans: two lists of BaseTempBean (items and contentItems),
 * a long resource type, a ScoreTempBean and an int number, all with getters and setters.
 */
package net.sytavex.coach.bean.temp;

import java.util.List;

public class NumTempBean extends BaseTempBean {

    /**
     * Lists are stored as passed, not copied, so later changes the caller makes to them show
     * through the getters.
     */
    private List<BaseTempBean> items;
    private List<BaseTempBean> contentItems;
    private long resourceType;
    private ScoreTempBean scoreTempBean;
    private int number;

    public List<BaseTempBean> getItems() {
        return items;
    }

    public void setItems(List<BaseTempBean> items) {
        this.items = items;
    }

    public List<BaseTempBean> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<BaseTempBean> contentItems) {
        this.contentItems = contentItems;
    }

    public long getResourceType() {
        return resourceType;
    }

    public void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    public ScoreTempBean getScoreTempBean() {
        return scoreTempBean;
    }

    public void setScoreTempBean(ScoreTempBean scoreTempBean) {
        this.scoreTempBean = scoreTempBean;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
