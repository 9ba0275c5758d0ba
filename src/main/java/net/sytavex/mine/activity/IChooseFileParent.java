/*
 * A holder of chosen resource ids and lesson ids, changed one id at a time, with `onFileChoose`
 * called once choosing is done.
 */
package net.sytavex.mine.activity;

import java.util.List;

/**
 * 保存已选择的文件和课程
 */
public interface IChooseFileParent {

    void addRes(int resId);

    void removeRes(int resId);

    List<Integer> getChooseResIdList();

    void addLesson(int lessonId);

    void removeLesson(int lessonId);

    List<Integer> getChooseLessonList();

    /**
     * 选择完文件或课程了，下一步做什么
     */
    void onFileChoose();
}
