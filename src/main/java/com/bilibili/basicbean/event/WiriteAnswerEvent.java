/*
 * Marker event with no fields, so only its class carries meaning.
 */
package com.bilibili.basicbean.event;

public class WiriteAnswerEvent {
}
