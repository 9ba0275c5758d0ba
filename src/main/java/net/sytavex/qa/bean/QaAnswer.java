/*
 * Read-only entry under a question, holding the author's name and avatar, the text, the update
 * time, a type string that separates answers from follow-up questions, and attached VMedia.
 */
package net.sytavex.qa.bean;

import com.bilibili.basicbean.file.VMedia;

import java.util.List;

/**
 * One entry under a question: type "10" an answer, "20" a follow-up question.
 */
public class QaAnswer {

	private String username;

	private String description;

	private String updatetime;

	private String type;

	private String useravatar;

	private List<VMedia> data;

	public String getUsername() {
		return username;
	}

	public String getDescription() {
		return description;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getType() {
		return type;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public List<VMedia> getData() {
		return data;
	}
}
