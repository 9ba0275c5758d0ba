/*
 * A knowledge-point filter entry with both getters and setters, so callers can build entries
 * themselves as well as read them.
 */
package net.sytavex.coach.bean;

public class FilterKnowLedgeBean {

    private String id;
    private String knowledge_name;

    public String getId() {
        return id;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }
}
