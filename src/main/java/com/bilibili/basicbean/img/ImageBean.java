/*
 * Carries one image URL in a public field, set directly or through the constructor.
 */
package com.bilibili.basicbean.img;

public class ImageBean {

    public String imgUrl;

    public ImageBean() {
    }

    public ImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
