/*
 * Carries one int code telling subscribers which group change succeeded; the constructor stores
 * any value it gets, with no check against the three constants.
 */
package com.bilibili.basicbean.event;

/**
 * 班级成员分组事件
 */

public class ClassMemberGroupEvent {

    /**
     * 创建班级分组成功
     */
    public static final int CREATE_CLASS_GROUP_SUCCESS=1;
    public static final int MODIFY_CLASS_GROUP_SUCCESS=2;
    public static final int DISSOLVE_CLASS_GROUP_SUCCEE=3;
    /**
     *分组成员变动
     */
    private int type;

    public ClassMemberGroupEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
