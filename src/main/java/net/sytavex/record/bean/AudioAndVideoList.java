/*
 * Mutable group of AudioAndVideoBean entries under one question number string; the list is stored
 * as given, with no copy or null check.
 */
package net.sytavex.record.bean;

import java.util.List;

/**
 * The explanations of one question number.
 */
public class AudioAndVideoList {
    private String number;
    private List<AudioAndVideoBean> list;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<AudioAndVideoBean> getList() {
        return list;
    }

    public void setList(List<AudioAndVideoBean> list) {
        this.list = list;
    }
}
