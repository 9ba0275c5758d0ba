/*
 * Time units in seconds; for example, DAY is 86400.
 */
package com.luojilab.component.basiclib.utils.constant;

/**
 * 请求缓存
 */

public interface CacheConstants {


    int SEC = 1;
    int MIN = 60;
    int HOUR = 60*60;
    int DAY = 60*60*24;

}
