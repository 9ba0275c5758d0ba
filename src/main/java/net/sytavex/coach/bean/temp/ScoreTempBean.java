/*
 * A BaseTempBean with a score entry: an int score, a long time, an int source with a string
 * source_id, three int options and a link to a NumTempBean, each with a getter and setter.
 */
package net.sytavex.coach.bean.temp;

public class ScoreTempBean extends BaseTempBean {

    private int score;
    /**
     * Held as a long, so it keeps values past 2147483647, which the int fields here could not
     * hold.
     */
    private long time;
    private int source;
    private String source_id;
    /**
     * The three options fields are independent ints, each 0 until set.
     */
    private int options1;
    private int options2;
    private int options3;
    private NumTempBean numTempBean;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public int getOptions1() {
        return options1;
    }

    public void setOptions1(int options1) {
        this.options1 = options1;
    }

    public int getOptions2() {
        return options2;
    }

    public void setOptions2(int options2) {
        this.options2 = options2;
    }

    public int getOptions3() {
        return options3;
    }

    public void setOptions3(int options3) {
        this.options3 = options3;
    }

    public NumTempBean getNumTempBean() {
        return numTempBean;
    }

    public void setNumTempBean(NumTempBean numTempBean) {
        this.numTempBean = numTempBean;
    }
}
