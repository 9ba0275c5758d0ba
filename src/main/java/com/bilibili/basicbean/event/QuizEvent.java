package com.bilibili.basicbean.event;

/**
 * 创建课堂测评事件
 */

public class QuizEvent {
}
