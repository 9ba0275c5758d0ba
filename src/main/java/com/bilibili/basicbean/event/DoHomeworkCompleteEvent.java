package com.bilibili.basicbean.event;

/**
 *完成作业事件
 */

public class DoHomeworkCompleteEvent {

}
