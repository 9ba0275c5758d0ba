package com.bilibili.basicbean.event;

/**
 * 发布作业事件
 */

public class PublishHomeworkEvent {
}
