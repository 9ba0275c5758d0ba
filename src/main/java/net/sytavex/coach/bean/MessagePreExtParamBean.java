/*
 * Parameters carried by a message: a type and three ids, clsid, htid and schid, all strings with
 * getters only.
 */
package net.sytavex.coach.bean;

public class MessagePreExtParamBean {

    private String type;
    private String clsid;
    private String htid;
    private String schid;

    public String getType() {
        return type;
    }

    public String getClsid() {
        return clsid;
    }

    public String getHtid() {
        return htid;
    }

    public String getSchid() {
        return schid;
    }
}
