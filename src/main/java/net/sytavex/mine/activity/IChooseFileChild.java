/*
 * Lets a file-choosing page reach the parent that holds its selections.
 */
package net.sytavex.mine.activity;

/**
 * 选择文件的页面实现这个接口
 */
public interface IChooseFileChild {
    IChooseFileParent getParent();
}
