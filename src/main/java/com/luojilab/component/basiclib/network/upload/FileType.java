package com.luojilab.component.basiclib.network.upload;

/**
 * 支持上传的文件类型 包括 图片、音频、视频和其他文件
 */

public enum FileType {
    /**
     * SingleUploaderBuilder needs a case for each value; a value without one makes build throw.
     */
    JPG,
    AUDIO,
    VIDEO,
    FILE
    }
