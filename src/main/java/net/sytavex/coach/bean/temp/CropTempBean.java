/*
 * A BaseTempBean that also points to a NumTempBean, settable and readable.
 */
package net.sytavex.coach.bean.temp;

public class CropTempBean extends BaseTempBean {

    private NumTempBean numTempBean;

    public NumTempBean getNumTempBean() {
        return numTempBean;
    }

    public void setNumTempBean(NumTempBean numTempBean) {
        this.numTempBean = numTempBean;
    }
}
