/*
 * Mutable holder for a folder id, a clsid and a list of resource ids.
 */
package net.sytavex.mine.bean;

import java.util.List;

public class AddFileRequestBean {
    private int folderid;//文件夹id

    private int clsid;

    /**
     * setResid keeps the caller's list reference, so later changes to that list show through
     * getResid.
     */
    private List<Integer> resid;//文件资源id列表



    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public int getClsid() {
        return clsid;
    }

    public void setClsid(int clsid) {
        this.clsid = clsid;
    }

    public List<Integer> getResid() {
        return resid;
    }

    public void setResid(List<Integer> resid) {
        this.resid = resid;
    }
}
