package net.sytavex.qa.bean;

/**
 * One row of the teacher question lists: the student row plus the classic (boutique) flag.
 */
public class QATeaListItem extends QAStuListItem {

	private String boutiqueflag;

	public String getBoutiqueflag() {
		return boutiqueflag;
	}

	public void setBoutiqueflag(String boutiqueflag) {
		this.boutiqueflag = boutiqueflag;
	}
}
