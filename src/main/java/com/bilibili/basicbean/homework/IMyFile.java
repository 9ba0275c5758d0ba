/*
 * Marks list entries by kind: getFileType returns one of four codes, 200 to 203.
 */
package com.bilibili.basicbean.homework;

public interface IMyFile {

    int MY_FILE_TYPE_FOLDER = 200;
    int MY_FILE_TYPE_RES = 201;
    int MY_FILE_TYPE_VIDEO = 202;
    int MY_FILE_TYPE_OTHER = 203;

    int getFileType();

}
