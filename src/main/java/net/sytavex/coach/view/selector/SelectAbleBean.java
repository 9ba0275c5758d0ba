/*
 * Holds an id, a name and a child flag with plain accessors; being Serializable, an instance can
 * be put into a Bundle or an Intent extra.
 */
package net.sytavex.coach.view.selector;

import java.io.Serializable;

public class SelectAbleBean implements Serializable {

    private String id;
    private String name;
    private boolean child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
}
