/*
 * One selectable score cell: an int score plus a select flag, both changed and read through plain
 * setters and getters.
 */
package net.sytavex.homework.bean;

/**
 * 快捷打分的分数格
 */
public class ScoreBean {
    private int score;
    private boolean select;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
