package net.sytavex.coach.bean;

import net.sytavex.coach.treelist.TreeNodeId;
import net.sytavex.coach.treelist.TreeNodeLabel;
import net.sytavex.coach.treelist.TreeNodePid;

/**
 * A row of the class picker tree: a campus (pId -1) or one of its classes.
 */
public class MyNodeBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String name;

    public MyNodeBean(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }
}
