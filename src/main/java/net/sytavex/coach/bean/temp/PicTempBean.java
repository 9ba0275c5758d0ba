/*
 * A BaseTempBean for a picture: a pic string, an int id, a source_id string and a link to a
 * NumTempBean, each with a getter and setter.
 */
package net.sytavex.coach.bean.temp;

public class PicTempBean extends BaseTempBean {

    private String pic;
    private int id;
    private String source_id;
    /**
     * Null until setNumTempBean is called.
     */
    private NumTempBean numTempBean;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public NumTempBean getNumTempBean() {
        return numTempBean;
    }

    public void setNumTempBean(NumTempBean numTempBean) {
        this.numTempBean = numTempBean;
    }
}
