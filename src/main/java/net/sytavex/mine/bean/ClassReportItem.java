package net.sytavex.mine.bean;

/**
 * One class report in the list; readflag "0" means not read yet.
 */
public class ClassReportItem {

    private String ttid;

    private String title;

    private String createtime;

    private String readflag;

    public String getTtid() {
        return ttid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }
}
