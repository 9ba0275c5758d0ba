package net.sytavex.coach.bean;

/**
 * 修改分组后更新学生名单
 */
public class EventUpdateGroupStudent {
}
