/*
 * Wraps a list of HomeWorkList entries together with an int logbtn value; the fields are only
 * stored and returned.
 */
package com.bilibili.basicbean.homework;

import java.util.List;

public class HomeWorkData {

    private int logbtn;
    private List<HomeWorkList> list;

    public List<HomeWorkList> getList() {
        return list;
    }

    public void setList(List<HomeWorkList> list) {
        this.list = list;
    }

    public int getLogbtn() {
        return logbtn;
    }

    public void setLogbtn(int logbtn) {
        this.logbtn = logbtn;
    }



}
