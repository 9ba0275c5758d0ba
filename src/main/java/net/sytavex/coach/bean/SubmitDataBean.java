/*
 * Carries one htid value as text, null until setHtid runs.
 */
package net.sytavex.coach.bean;

public class SubmitDataBean {


    /**
     * htid : 18298
     */

    private String htid;

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }
}
