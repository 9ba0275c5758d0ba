/*
 * Plain record of one knowledge point: its id, name, level_up_id and a child flag. It has
 * camelCase accessors over underscore-named fields.
 */
package net.sytavex.coach.bean;

/**
 *知识点
 */

public class KnowledgePointsBean {
    private String id;
    /**
     * id : 10980
     * knowledge_name : 与有理数有关的概念
     * level_up_id : 10975
     * child : 1
     */
    private String knowledge_name;
    private String level_up_id;
    /**
     * Exposed as getChild and setChild; an unset flag reads as false.
     */
    private boolean isChild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnowledgeName() {
        return knowledge_name;
    }

    public void setKnowledgeName(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public String getLevelUpId() {
        return level_up_id;
    }

    public void setLevelUpId(String level_up_id) {
        this.level_up_id = level_up_id;
    }

    public boolean getChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }
}
