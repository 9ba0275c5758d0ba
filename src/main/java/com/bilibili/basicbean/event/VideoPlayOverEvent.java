package com.bilibili.basicbean.event;

//视频播放结束事件
public class VideoPlayOverEvent {

}
