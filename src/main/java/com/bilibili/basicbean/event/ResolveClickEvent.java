/*
 * Carries an int qa_type. The no-argument constructor leaves it at zero, and the other constructor
 * sets it directly.
 */
package com.bilibili.basicbean.event;

/**
 * 反馈列表红点消失
 */

public class ResolveClickEvent {
    private int qa_type;

    public ResolveClickEvent() {
    }

    public ResolveClickEvent(int qa_type) {
        this.qa_type = qa_type;
    }

    public int getQa_type() {
        return qa_type;
    }

    public void setQa_type(int qa_type) {
        this.qa_type = qa_type;
    }
}
