/*
 * Wraps a list of student question items together with a logbtn string, each read and written
 * through a getter and setter.
 */
package net.sytavex.qa.bean;

import java.util.List;

public class QAStuList  {

	private List<QAStuListItem> list;

	private String logbtn;

	public List<QAStuListItem> getList() {
		return list;
	}

	public void setList(List<QAStuListItem> list) {
		this.list = list;
	}

	public String getLogbtn() {
		return logbtn;
	}

	public void setLogbtn(String logbtn) {
		this.logbtn = logbtn;
	}
}
