/*
 * Same shape as the student list wrapper but holding teacher items: a list of QATeaListItem plus a
 * logbtn string.
 */
package net.sytavex.qa.bean;

import java.util.List;

public class QATeaList  {

	private List<QATeaListItem> list;

	private String logbtn;

	public List<QATeaListItem> getList() {
		return list;
	}

	public void setList(List<QATeaListItem> list) {
		this.list = list;
	}

	public String getLogbtn() {
		return logbtn;
	}

	public void setLogbtn(String logbtn) {
		this.logbtn = logbtn;
	}
}
