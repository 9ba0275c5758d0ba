/*
 * Declares read-only accessors for a homework form: getChooseClsid values, images, publish and end
 * times, name and description.
 */
package com.luojilab.component.basiclib.baseUI;

import com.bilibili.basicbean.img.ImageBean;

import java.util.List;

public interface IHomeworkFragment {
    List<String> getChooseClsid();

    List<ImageBean> getImages();

    String getPublishTime();

    String getEndTime();

    String getHomeworkName();
    String getHomeworkDesc();

}
