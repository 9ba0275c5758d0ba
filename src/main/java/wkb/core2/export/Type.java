/*
 * Three constants naming how an imported document is handled.
 */
package wkb.core2.export;

/**
 * 导入文档的类型：图片PDF、动画PPT、在线PPT
 */
public enum Type {
    IMAGEPDF, ANIMPDF, ONLINEPDF
}
