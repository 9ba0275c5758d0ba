/*
 * Posts a new PublishHomeworkEvent on the default EventBus, which reaches every subscriber
 * currently registered for that event type.
 */
package net.sytavex.homework.utils;

import com.bilibili.basicbean.event.PublishHomeworkEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void postHomeworkPublish() {
        EventBus.getDefault().post(new PublishHomeworkEvent());
    }
}
